/*
 * Creates OnboardingViewModel with the injected Context and refuses every other class.
 */
package com.jalberen.android.prototype.carousel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject

/** Builds OnboardingViewModel over the app context. */
class OnboardingViewModelFactory @Inject constructor(
    private val context: Context
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also true when modelClass is a supertype, such as ViewModel itself, so the cast below
        // holds.
        if (modelClass.isAssignableFrom(OnboardingViewModel::class.java)) {
            return OnboardingViewModel(context) as T
        }
        // Other classes get IllegalArgumentException.
        throw IllegalArgumentException("Unknown class name")
    }
}

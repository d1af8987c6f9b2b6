/*
 * Lets ViewModelProvider build a FirebaseAuthViewModel around the injected AuthHelperFirebase;
 * asking for any other class makes create throw IllegalArgumentException.
 */
package com.jalberen.android.authTypeFirebase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FirebaseAuthViewModelFactory(
    private val authHelper: AuthHelperFirebase,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for FirebaseAuthViewModel or any supertype of it, such as ViewModel.
        if (modelClass.isAssignableFrom(FirebaseAuthViewModel::class.java)) {
            return FirebaseAuthViewModel(authHelper) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}

/*
 * Lets ViewModelProvider build AuthViewModel with the injected repository and use case.
 */
package com.jalberen.android.prototype.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCase

import javax.inject.Inject

class AuthViewModelFactory @Inject constructor(
    private val authRepository: AuthRepository,
    private val updateFirestoreListUseCase: UpdateFirestoreListUseCase,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check passes for AuthViewModel and for its supertypes such as ViewModel. In each
        // case the returned object is an AuthViewModel.
        if (modelClass.isAssignableFrom(AuthViewModel::class.java)) {
            return AuthViewModel(
                authRepository,
                updateFirestoreListUseCase
            ) as T
        }
        // Any class not assignable from AuthViewModel ends here.
        throw IllegalArgumentException("Unknown class name")
    }
}

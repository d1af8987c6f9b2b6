/*
 * Gives the UI the repository's auth LiveData and runs sign-out, permission refresh and FCM token
 * syncing. Coroutines run in viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
package com.jalberen.android.prototype.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalberen.android.prototype.app.AppPrefs
import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCase
import com.jalberen.android.shared.model.AuthUser

import kotlinx.coroutines.launch

import timber.log.Timber

class AuthViewModel(
    private val authRepository: AuthRepository,
    private val updateFirestoreListUseCase: UpdateFirestoreListUseCase,
) : ViewModel() {
    val authState: LiveData<AuthUser?> = authRepository.auth

    fun requestSignOut() {
        authRepository.requestSignOut()
    }

    fun requestRefreshPermissions() {
        viewModelScope.launch {
            // The refreshed uid is only logged, not published.
            val uid = authRepository.refreshPermissions()

            Timber.d("requestRefreshPermissions: $uid")
        }
    }

    fun saveFirebaseToken(token: String) {
        viewModelScope.launch {
            // The token is compared with the stored one, so the Firestore list is updated only
            // when the token changes. Because the stored value is written first, a repeat call
            // with the same token always skips the update.
            val hasSameToken = AppPrefs().fcmToken == token

            if (!hasSameToken) {
                AppPrefs().fcmToken = token
                updateFirestoreListUseCase.invoke("jalberen_fcm_tokens", token)
            }
        }
    }
}

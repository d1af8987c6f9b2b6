// Stand-in for FirebaseUI Auth (not served): the sign-in result of the plain stand-in (see README,
// "Stand-ins"). A cancelled sign-in gives no result intent, so fromResultIntent returns null.
package com.firebase.ui.auth

import android.content.Intent

class IdpResponse private constructor(val email: String?, val providerType: String) {

    /** The local sign-in has no network to lose: a response is always a success. */
    val error: FirebaseUiException? = null

    val isSuccessful: Boolean get() = error == null

    companion object {
        private const val EXTRA_PROVIDER = "com.firebase.ui.auth.provider"
        private const val EXTRA_EMAIL = "com.firebase.ui.auth.email"

        @JvmStatic
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? {
            val provider = resultIntent?.getStringExtra(EXTRA_PROVIDER) ?: return null
            return IdpResponse(resultIntent.getStringExtra(EXTRA_EMAIL), provider)
        }

        internal fun toIntent(email: String?, provider: String): Intent =
            Intent().putExtra(EXTRA_PROVIDER, provider).putExtra(EXTRA_EMAIL, email)
    }
}

class FirebaseUiException internal constructor(val errorCode: Int) : Exception("FirebaseUI error $errorCode")

object ErrorCodes {
    const val NO_NETWORK = 1
}

// Stand-in for FirebaseUI Auth (not served; a sign-in service): a plain stand-in (see README,
// "Stand-ins") with only the called members. The built intent opens SignInActivity, a plain screen
// that offers the configured email and anonymous sign-in against the Firebase Auth stand-in.
package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import androidx.annotation.StyleRes
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import splitties.init.appCtx

class AuthUI private constructor() {

    fun signOut(context: Context): Task<Void> {
        FirebaseAuth.getInstance().signOut()
        return Tasks.forResult(null)
    }

    fun createSignInIntentBuilder(): SignInIntentBuilder = SignInIntentBuilder()

    class SignInIntentBuilder internal constructor() {
        private var providers: List<IdpConfig> = listOf(IdpConfig.EmailBuilder().build())
        private var theme = 0

        /** No credentials are saved on this machine: nothing to enable. */
        fun setIsSmartLockEnabled(enabled: Boolean): SignInIntentBuilder = this

        fun setAvailableProviders(idpConfigs: List<IdpConfig>): SignInIntentBuilder = apply { providers = idpConfigs }

        fun setTheme(@StyleRes theme: Int): SignInIntentBuilder = apply { this.theme = theme }

        fun build(): Intent = Intent(appCtx, SignInActivity::class.java)
            .putStringArrayListExtra(SignInActivity.EXTRA_PROVIDERS, ArrayList(providers.map { it.providerId }))
            .putExtra(SignInActivity.EXTRA_ALLOW_NEW_ACCOUNTS, providers.none { it.providerId == EMAIL_PROVIDER && !it.allowNewAccounts })
            .putExtra(SignInActivity.EXTRA_THEME, theme)
    }

    /** A sign-in method offered on the screen. */
    open class IdpConfig internal constructor(val providerId: String, internal val allowNewAccounts: Boolean = true) {

        class EmailBuilder {
            private var allowNewAccounts = true

            /** The stand-in asks for no name. */
            fun setRequireName(requireName: Boolean): EmailBuilder = this

            /** When false, only an email that has signed in before is let in. */
            fun setAllowNewAccounts(allow: Boolean): EmailBuilder = apply { allowNewAccounts = allow }

            fun build(): IdpConfig = IdpConfig(EMAIL_PROVIDER, allowNewAccounts)
        }

        class AnonymousBuilder {
            fun build(): IdpConfig = IdpConfig(ANONYMOUS_PROVIDER)
        }

        /** Apple, Facebook and Google sign-in need their services: the screen leaves them out. */
        class AppleBuilder {
            fun build(): IdpConfig = IdpConfig("apple.com")
        }

        class FacebookBuilder {
            fun build(): IdpConfig = IdpConfig("facebook.com")
        }

        class GoogleBuilder {
            fun build(): IdpConfig = IdpConfig("google.com")
        }

        /** An "or" between the methods above and below it. */
        class SeparatorOrBuilder {
            fun build(): IdpConfig = IdpConfig(SEPARATOR_OR)
        }
    }

    companion object {
        const val EMAIL_PROVIDER = "password"
        const val ANONYMOUS_PROVIDER = "anonymous"
        internal const val SEPARATOR_OR = "separator_or"

        private val authUI by lazy { AuthUI() }

        @JvmStatic
        fun getInstance(): AuthUI = authUI
    }
}

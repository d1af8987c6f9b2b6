package com.jalberen.android.shared.model.config

import com.jalberen.android.shared.R
import splitties.init.appCtx

/**
 * FIREBASE: sign-in on the FirebaseUI screen with the providers of R.string.authProviders;
 * FIREBASE_ANONYMOUS: an anonymous sign-in in the background, with no screen.
 */
enum class AuthConfig {
    FIREBASE,
    FIREBASE_ANONYMOUS
}

/** The app's sign-in, a setting: the string resource auth_config. */
val authConfig: AuthConfig
    get() = AuthConfig.valueOf(appCtx.getString(R.string.auth_config))

package com.jalberen.android.authTypeFirebase

/**
 * A sign-in method on the FirebaseUI screen, by its name in R.string.authProviders.
 */
enum class AuthProvider(private val providerName: String) {
    EMAIL("email"),
    ANONYMOUS("anonymous"),
    APPLE("apple"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    SEPARATOR_OR("separator_or"),

    /** A name that is none of the above. */
    UNKNOWN("");

    companion object {
        fun getByName(name: String): AuthProvider = values().firstOrNull { it.providerName == name } ?: UNKNOWN
    }
}

package com.jalberen.android.shared.model

data class AuthUser(
    val uid: String,
    val email: String?,
    val permissions: Permissions?
) {
    /** The permissions as the backend reads them ("3,7"); null without permissions. */
    val permissionString: String?
        get() = permissions?.contentRequestParam?.values?.joinToString(",")
}

package com.jalberen.android.shared.model

data class AuthUser(
    val uid: String,
    val email: String?,
    val permissions: Permissions?
) {
    /**
     * The permission ids as the backend takes them, e.g. "3,7"; null without permissions.
     */
    val permissionString: String?
        get() = permissions?.contentRequestParam?.values?.joinToString(",")
}

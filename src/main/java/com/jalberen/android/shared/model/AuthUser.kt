package com.jalberen.android.shared.model

data class AuthUser(
    val uid: String,
    val email: String?,
    val permissions: Permissions?
)

package com.jalberen.android.shared.helper

import android.app.Activity
import androidx.lifecycle.LiveData
import com.jalberen.android.shared.model.AuthUser

/**
 * One sign-in type (authTypeFirebase/AuthHelperFirebase). authUser is null while nobody is signed
 * in.
 */
interface AuthHelper {
    val authUser: LiveData<AuthUser?>

    /** The sign-in screen to start, or null when the sign-in runs in the background. */
    fun startSignIn(): Class<out Activity>?

    fun requestSignOut()

    /** Re-reads the user's permissions; null when there are none or no user. */
    suspend fun refreshPermissions(): String?
}

/*
 * Implements AuthHelper on Firebase Auth, keeping a LiveData of the signed-in user in step with
 * Firebase's auth state. The auth state listener maps each Firebase user to an AuthUser without
 * permissions, then fetches them on the IO dispatcher through RefreshUserPermissionsUseCase, which
 * reads the uid back from the LiveData. Sign-in either runs anonymously in the app scope or
 * returns FirebaseAuthRedirectActivity, whose flow is built by getSignInIntent.
 */
package com.jalberen.android.authTypeFirebase

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.shared.helper.AuthHelper
import com.jalberen.android.shared.model.AuthUser
import com.jalberen.android.shared.model.Permissions
import com.jalberen.android.shared.model.config.AuthConfig
import com.jalberen.android.shared.model.config.authConfig
import com.jalberen.android.shared.util.CoroutineUtils
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import splitties.init.appCtx

class AuthHelperFirebase(
    private val coroutineUtils: CoroutineUtils,
    private val refreshPermissions: RefreshUserPermissionsUseCase
) : AuthHelper {

    /**
     * Read once at construction; it picks both the sign-out path and the sign-in path.
     */
    private val anonymousEnabled = authConfig == AuthConfig.FIREBASE_ANONYMOUS

    private val auth = FirebaseAuth.getInstance()

    /**
     * Becomes true on the first setValue, including values from postValue once they are delivered
     * on the main thread.
     */
    private var hasValueBeenSet: Boolean = false

    // remembers that a value has been set at least once
    private val _authUser = object : MutableLiveData<AuthUser?>() {
        override fun setValue(value: AuthUser?) {
            hasValueBeenSet = true
            super.setValue(value)
        }
    }
    override val authUser: MutableLiveData<AuthUser?> = _authUser

    /**
     * A null current user clears the LiveData. Otherwise the mapped user always has null
     * permissions, so a refresh is launched each time this fires for a signed-in user. Example:
     * current holds permissions P and updated has null, so the value is replaced and P is restored
     * only when the refresh posts.
     */
    private val authStateListener = FirebaseAuth.AuthStateListener {
        val firebaseUser = auth.currentUser
        if (firebaseUser == null) {
            _authUser.value = null
        } else {
            val current: AuthUser? = _authUser.value
            val updated: AuthUser = firebaseUser.map()
            // When current is null, current != updated is already true, so the first signed-in
            // user is always published.
            val toChangeState =
                current != updated || (current?.email != updated.email || current?.permissions != updated.permissions)
            if (toChangeState) {
                _authUser.value = updated
            }
            if (updated.permissions == null) {
                coroutineUtils.appScope.launch(Dispatchers.IO) {
                    this@AuthHelperFirebase.refreshPermissions()
                }
            }
        }
    }


    /**
     * The listener is set up before Firebase callbacks are registered, so any refresh can read the
     * uid. The value is then seeded synchronously from currentUser.
     */
    init {
        refreshPermissions.setup(object : RefreshUserPermissionsUseCase.Listener {
            override fun getUserId(): String? = _authUser.value?.uid
        })

        auth.addAuthStateListener(authStateListener)
        _authUser.value = auth.currentUser?.map()
    }


    override fun requestSignOut() {
        if (anonymousEnabled) {
            auth.signOut()
        } else {
            AuthUI.getInstance().signOut(appCtx)
        }
    }

    /**
     * postValue is used because this runs on the IO dispatcher. If no user is held, null is
     * posted.
     */
    override suspend fun refreshPermissions(): String? {
        val permissions = refreshPermissions.refresh()
        _authUser.postValue(authUser.value?.copy(permissions = FirebasePermissions(permissions)))
        return permissions
    }

    /**
     * A null return means no activity needs to be started. The anonymous user is posted once the
     * await completes.
     */
    override fun startSignIn(): Class<out Activity>? {
        if (anonymousEnabled) {
            coroutineUtils.appScope.launch {
                val response = auth.signInAnonymously().await()
                response.user?.let { firebaseUser ->
                    _authUser.postValue(firebaseUser.map())
                }
            }
            return null
        } else {
            return FirebaseAuthRedirectActivity::class.java
        }
    }

    fun getSignInIntent(): Intent {
        val emailConfig = AuthUI.IdpConfig.EmailBuilder().apply {
            setRequireName(false)
            setAllowNewAccounts(appCtx.resources.getBoolean(R.bool.auth_is_sign_up_enabled))
        }
        val configs = mutableListOf<AuthUI.IdpConfig>()
        // Providers are added in configured order, so SEPARATOR_OR sits where it is listed.
        // Unlisted kinds are skipped.
        appCtx.getAuthFirebaseProviders().forEach {
            when (it) {
                AuthProvider.EMAIL -> configs.add(emailConfig.build())
                AuthProvider.ANONYMOUS -> configs.add(AuthUI.IdpConfig.AnonymousBuilder().build())
                AuthProvider.APPLE -> configs.add(AuthUI.IdpConfig.AppleBuilder().build())
                AuthProvider.FACEBOOK -> configs.add(AuthUI.IdpConfig.FacebookBuilder().build())
                AuthProvider.GOOGLE -> configs.add(AuthUI.IdpConfig.GoogleBuilder().build())
                AuthProvider.SEPARATOR_OR -> configs.add(AuthUI.IdpConfig.SeparatorOrBuilder().build())
                else -> { /* NOOP */
                }
            }
        }

        val intent = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setIsSmartLockEnabled(false)
            .setAvailableProviders(configs)
            .setTheme(R.style.Auth)
            .build()
        return intent
    }

    private fun FirebaseUser.map(): AuthUser {
        return AuthUser(uid, email, null)
    }

    /**
     * A null or blank value gives an empty map. Otherwise it gives one entry, for example "a,b"
     * becomes {permissions=a,b}.
     */
    class FirebasePermissions(private val contentRequestParams: String?) : Permissions {
        override val contentRequestParam: Map<String, String>
            get() = if (contentRequestParams.isNullOrBlank()) hashMapOf()
            else hashMapOf<String, String>().apply {
                put(KEY_PERMISSIONS, contentRequestParams)
            }
    }

    companion object {
        private const val KEY_PERMISSIONS = "permissions"
    }
}

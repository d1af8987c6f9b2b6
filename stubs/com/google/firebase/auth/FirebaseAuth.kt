// Stand-in for Firebase Auth (not served; a sign-in service): a plain stand-in (see README,
// "Stand-ins") with only the called members. Users are local: an email is the same user each time,
// an anonymous sign-in a new one. The signed-in user stays in the app's preferences across restarts.
package com.google.firebase.auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import splitties.init.appCtx

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = prefs().getString(KEY_UID, null)?.let { FirebaseUser(it, prefs().getString(KEY_EMAIL, null)) }
        private set

    /** The listener hears the current state at once and then each sign-in and sign-out, on the main thread. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        tell(listener)
    }

    fun signOut() = change(null)

    fun signInAnonymously(): Task<AuthResult> {
        val user = FirebaseUser(UUID.randomUUID().toString(), null)
        change(user)
        return Tasks.forResult(AuthResult(user))
    }

    /** The stand-in sign-in screen's email sign-in. */
    internal fun signInWithEmail(email: String): FirebaseUser {
        val user = FirebaseUser(UUID.nameUUIDFromBytes(email.lowercase().toByteArray()).toString(), email)
        prefs().edit().putStringSet(KEY_ACCOUNTS, accounts() + email.lowercase()).apply()
        change(user)
        return user
    }

    /** Whether the email has signed in on this device before. */
    internal fun hasAccount(email: String): Boolean = email.lowercase() in accounts()

    private fun accounts(): Set<String> = prefs().getStringSet(KEY_ACCOUNTS, emptySet()).orEmpty()

    private fun change(user: FirebaseUser?) {
        currentUser = user
        prefs().edit().putString(KEY_UID, user?.uid).putString(KEY_EMAIL, user?.email).apply()
        listeners.forEach { tell(it) }
    }

    private fun tell(listener: AuthStateListener) {
        Handler(Looper.getMainLooper()).post { listener.onAuthStateChanged(this) }
    }

    companion object {
        private const val KEY_UID = "uid"
        private const val KEY_EMAIL = "email"
        private const val KEY_ACCOUNTS = "accounts"

        private fun prefs() = appCtx.getSharedPreferences("firebase-auth-stand-in", Context.MODE_PRIVATE)

        private val auth by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = auth
    }
}

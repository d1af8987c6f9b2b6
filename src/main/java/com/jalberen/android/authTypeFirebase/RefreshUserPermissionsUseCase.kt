/*
 * Reads the user's permission list from the users collection in Firestore and returns it as a
 * comma-joined string. The user id comes from a Listener given to setup before refresh is called.
 * A missing listener or a null id returns null without any query. The callback-based Firestore
 * read is bridged into a suspend call, and every failure ends as null.
 */
package com.jalberen.android.authTypeFirebase

import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RefreshUserPermissionsUseCase {

    companion object {
        private const val COLLECTION_USERS = "users"
        private const val ATTRIBUTE_PERMISSIONS = "jalberen_permissions"
    }

    interface Listener {
        fun getUserId(): String?
    }

    private var listener: Listener? = null

    fun setup(listener: Listener?) {
        this.listener = listener
    }

    suspend fun refresh(): String? {
        // A null listener and a listener that returns null are treated alike.
        val userId = listener?.getUserId() ?: run {
            Timber.i("refresh-user-permissions request dropped; the user is invalid")
            return null
        }
        return fetchUserPermissions(userId)
    }

    /**
     * Each path resumes the continuation once: the parsed value, null after a parse exception, or
     * null on failure.
     */
    private suspend fun fetchUserPermissions(userId: String): String? = suspendCoroutine { continuation ->
        val database = Firebase.firestore
        val users = database.collection(COLLECTION_USERS)
        users.document(userId).get().addOnSuccessListener { result ->
                try  {
                    // as? yields null when the field is absent or not a list, and then
                    // permissionsString is null too. For example, [3, 7] becomes "3,7".
                    val jalberenPermissions = result[ATTRIBUTE_PERMISSIONS] as? ArrayList<Long>
                    val permissionsString = jalberenPermissions?.joinToString(",")
                    Timber.d("success fetching permissions userId: $userId; permissionString: $permissionsString")
                    continuation.resume(permissionsString)
                }
                catch (e: Exception) {
                    Timber.d(e)
                    continuation.resume(null)
                }
            }
            .addOnFailureListener {  exception ->
                Timber.d(exception, "failed when fetching permissions userId: $userId")
                // The caller sees the same null here as for a missing field, so the two cases
                // cannot be told apart.
                continuation.resume(null)
            }
    }
}

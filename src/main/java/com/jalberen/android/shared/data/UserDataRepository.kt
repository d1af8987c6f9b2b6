package com.jalberen.android.shared.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import com.jalberen.android.data.FirestoreKeys.USERS
import com.jalberen.android.ui.util.AppFlags
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.snapshots
import com.google.firebase.ktx.Firebase
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.tasks.await

/**
 * The signed-in user's own fields in Firestore (users/{uid}): data by key, the paid listens used
 * and the birth year. AuthRepository sets the user; with none, writes go nowhere.
 */
@Singleton
class UserDataRepository @Inject constructor() {

    private val userId = MutableLiveData<String?>(null)

    private fun userDocument(uid: String): DocumentReference = Firebase.firestore.collection(USERS).document(uid)

    private fun userDocument(): DocumentReference? = userId.value?.let { userDocument(it) }

    /** Called on the main thread. */
    fun setUserId(uid: String?) {
        userId.value = uid
    }

    /** The listen limit less the paid listens used, for the signed-in user. */
    fun getRemainingPaidListens(): LiveData<Int> = userId.switchMap { uid ->
        if (uid == null) MutableLiveData(remainingPaidListens(null))
        else userDocument(uid).snapshots().map { remainingPaidListens(it) }.asLiveData()
    }

    suspend fun incrementJalberenListens() {
        userDocument()?.set(mapOf(KEY_LISTENS to FieldValue.increment(1)), SetOptions.merge())?.await()
    }

    suspend fun hasRemainingPaidListens(): Boolean = remainingPaidListens(userDocument()?.get()?.await()) > 0

    fun setBirthYear(birthYear: Int) {
        setUserData(KEY_BIRTH_YEAR, birthYear)
    }

    fun setUserData(key: String, value: Any?) {
        userDocument()?.set(mapOf(key to value), SetOptions.merge())
    }

    /** Adds the value to the list stored under key, unless it is there already. */
    fun addToUserDataList(key: String, value: Any?) {
        userDocument()?.set(mapOf(key to FieldValue.arrayUnion(value)), SetOptions.merge())
    }

    /** Fails when nobody is signed in or the key has no value. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> getUserData(key: String): Result<T> = runCatching {
        val document = userDocument() ?: throw IllegalStateException("No user signed in")
        val value = document.get().await()[key] ?: throw NoSuchElementException("No user data under $key")
        value as T
    }

    /** The value under key on each change, once it has one. */
    @Suppress("UNCHECKED_CAST")
    fun <T> listenUserData(key: String): LiveData<T> = userId.switchMap { uid ->
        if (uid == null) MutableLiveData()
        else userDocument(uid).snapshots().mapNotNull { it[key] as T? }.asLiveData()
    }

    private fun remainingPaidListens(user: DocumentSnapshot?): Int {
        val used = user?.get(KEY_LISTENS) as? Long ?: 0L
        return (AppFlags().setting.paywallListenLimit - used).coerceAtLeast(0L).toInt()
    }

    private companion object {
        const val KEY_LISTENS = "jalberen_listens"
        const val KEY_BIRTH_YEAR = "jalberen_birth_year"
    }
}

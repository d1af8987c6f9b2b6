package com.jalberen.android.data.datasources

import com.jalberen.android.data.FirestoreKeys.USERS
import com.jalberen.android.data.model.FirestoreEntity
import com.jalberen.android.domain.UserProvider
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.snapshots
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

/**
 * The user's data in Firestore: fields of users/{uid} by key, and documents of its collections.
 */
class UserDataSource(private val userProvider: UserProvider) {

    private fun getUser() = Firebase.firestore.collection(USERS).document(userProvider.userId)

    /**
     * The field's value on each change, null while unset. Before the user is set up this
     * completes without emitting.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getData(key: String): Flow<T?> {
        if (!userProvider.isInit()) return emptyFlow()
        return getUser().snapshots().map { it[key] as T? }
    }

    fun <T, E : FirestoreEntity<T>> getDataFlow(collection: String, document: String, entityClass: Class<E>): Flow<T?> {
        if (!userProvider.isInit()) return emptyFlow()
        return getUser().collection(collection).document(document).snapshots().map { it.toObject(entityClass)?.map() }
    }

    suspend fun <T, E : FirestoreEntity<T>> getData(collection: String, document: String, entityClass: Class<E>): T? =
        getUser().collection(collection).document(document).get().await().toObject(entityClass)?.map()

    /** Sets one field of the user's document, keeping the others. */
    suspend fun setData(key: String, data: Any?) {
        getUser().set(mapOf(key to data), SetOptions.merge()).await()
    }

    /** Writes a document of the user's collection "key"; null deletes it. */
    suspend fun setData(key: String, document: String, data: Any?) {
        val ref = getUser().collection(key).document(document)
        if (data == null) ref.delete().await() else ref.set(data).await()
    }
}

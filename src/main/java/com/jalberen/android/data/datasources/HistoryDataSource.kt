/*
 * Reads and writes the current user's history records in Firestore, stored under
 * users/{userId}/jalberen_history with one document per asset id. Reads convert stored
 * HistoryItemEntity objects to domain HistoryItem, and writes convert the other way through
 * HistoryItemEntity.from. Errors are logged and swallowed, except in getHistoryItem, which returns
 * them as a failed Result.
 */
package com.jalberen.android.data.datasources

import com.jalberen.android.data.model.HistoryItemEntity
import com.jalberen.android.domain.UserProvider
import com.jalberen.android.domain.model.HistoryItem
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.snapshots
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class HistoryDataSource(
    private val userProvider: UserProvider
) {
    /**
     * Resolves the document again on each call, so it uses whatever userId the provider holds at
     * that moment.
     */
    private fun getUser() = Firebase.firestore
        .collection(USERS_TABLE)
        .document(userProvider.userId)

    fun getHistoryItems(): Flow<List<HistoryItem>> {
        // Until the user is initialised, the caller gets a flow that completes without emitting
        // anything.
        if (!userProvider.isInit()) {
            return emptyFlow()
        }

        val historyList = getUser().collection(HISTORY_TABLE)
        // Emits a fresh full list on every change to the collection.
        return historyList.snapshots().map { snap ->
            snap.map { it.toObject(HistoryItemEntity::class.java).map() }
        }
    }

    suspend fun removeItem(assetId: Long) {
        try {
            val rootDoc = getUser().collection(HISTORY_TABLE).document(assetId.toString())

            // A missing document costs one read and no delete call.
            if (rootDoc.get().await().exists()) {
                rootDoc.delete().await()
            }
        } catch (error: Throwable) {
            Timber.e(error, "removeItem ")
        }
    }

    suspend fun addItem(item: HistoryItem) {
        try {
            // set replaces any existing document with the same asset id, so adding an item twice
            // keeps only the latest data.
            getUser().collection(HISTORY_TABLE).document(item.assetId.toString())
                .set(HistoryItemEntity.from(item)).await()
        } catch (error: Throwable) {
            Timber.e(error, "addItem ")
        }
    }

    suspend fun getHistoryItem(assetId: Long): Result<HistoryItem?> {
        return try {
            val doc = getUser().collection(HISTORY_TABLE).document(assetId.toString())
            val item = doc.get().await().let { snapshot ->
                if (snapshot.exists()) {
                    snapshot.toObject(HistoryItemEntity::class.java)?.map()
                } else {
                    // A missing document is a success holding null, which is distinct from a
                    // failed read.
                    null
                }
            }
            Result.success(item)
        } catch (error: Throwable) {
            Timber.e(error, "getHistoryItem ")
            Result.failure(error)
        }
    }

    suspend fun setAssetFinished(item: HistoryItem) {
        try {
            val rootDoc = getUser().collection(HISTORY_TABLE).document(item.assetId.toString())

            // The write tasks below are started without waiting for them to complete.
            if (rootDoc.get().await().exists()) {
                // On an existing record, only the finished flag changes and the other stored
                // fields are kept.
                rootDoc.update(mapOf(IS_FINISHED to true))
            } else {
                rootDoc.set(HistoryItemEntity.from(item))
            }
        } catch (error: Throwable) {
            Timber.e(error, "setAssetFinished ")
        }
    }

    private companion object {
        const val USERS_TABLE = "users"
        const val HISTORY_TABLE = "jalberen_history"
        const val IS_FINISHED = "is_finished"
    }
}

/*
 * Reads and writes a user's favorite tracks in Firestore under users/{userId}/jalberen_favorites,
 * one document per track, keyed by the track id as a string. Reads come either as a live flow of
 * the whole collection or as a one-shot Result for one track. Add and remove log failures and
 * return normally.
 */
package com.jalberen.android.data.datasources

import com.jalberen.android.data.FirestoreKeys.FAVORITES
import com.jalberen.android.data.FirestoreKeys.TIMESTAMP
import com.jalberen.android.data.FirestoreKeys.USERS
import com.jalberen.android.data.model.FavoriteEntity
import com.jalberen.android.domain.UserProvider
import com.jalberen.android.domain.model.FavoriteItem
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.snapshots
import com.google.firebase.firestore.ktx.toObject
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await
import timber.log.Timber
import java.util.Date

class FavoritesDataSource(private val userProvider: UserProvider) {


    /**
     * Builds the reference at each call from userProvider.userId, which must already be set; only
     * getFavorites checks isInit first.
     */
    private fun getUser(): DocumentReference =
        Firebase.firestore.collection(USERS).document(userProvider.userId)

    fun getFavorites(): Flow<List<FavoriteItem>> {
        // Without an initialised user, the returned flow completes at once with no emission.
        if (!userProvider.isInit()) return emptyFlow()
        val favorites = getUser().collection(FAVORITES)
        // Each snapshot re-emits the full list, dropping entities whose map() gives null.
        return favorites.snapshots().map { qs ->
            qs.mapNotNull { it.toObject<FavoriteEntity>().map() }
        }
    }

    suspend fun getFavorite(trackId: Long): Result<FavoriteItem?> {
        return runCatching {
            val docSnapshot = getUser().collection(FAVORITES)
                .document(trackId.toString()).get().await()
            // A missing document gives a successful null, while a read error gives a failed
            // Result.
            if (docSnapshot.exists()) docSnapshot.toObject<FavoriteEntity>()?.map()
            else null
        }
    }

    suspend fun addFavorite(trackId: Long) {
        runCatching {
            val ref = getUser().collection(FAVORITES)
                .document(trackId.toString())
            // does exist?
            val existing = ref.get().await()
            // An existing favorite only has its timestamp refreshed, so its other stored fields
            // are kept.
            if (existing.exists()) {
                ref.update(TIMESTAMP, Date()).await()
            } else {
                ref.set(FavoriteEntity(trackId, Date())).await()
            }
        }
            .onFailure {
                Timber.e(it, "addFavorite ")
            }
    }

    suspend fun removeFavorite(trackId: Long) {
        runCatching {
            val ref = getUser().collection(FAVORITES)
                .document(trackId.toString())
            // does exist?
            val existing = ref.get().await()
            if (existing.exists()) {
                ref.delete().await()
            }

        }
            .onFailure {
                Timber.e(it, "removeFavorite")
            }
    }

}

/*
 * Favourite tracks by track id: a live list, a lookup that may return null, and add and remove.
 */
package com.jalberen.android.domain.repos

import com.jalberen.android.domain.model.FavoriteItem
import kotlinx.coroutines.flow.Flow

interface IFavoritesRepository {
    fun getFavorites(): Flow<List<FavoriteItem>>
    suspend fun getFavorite(trackId: Long): FavoriteItem?
    suspend fun addFavorite(trackId: Long)
    suspend fun removeFavorite(trackId: Long)
}

/*
 * Exposes FavoritesDataSource as IFavoritesRepository. Every call is delegated unchanged except
 * the single lookup, whose Result is unwrapped.
 */
package com.jalberen.android.data.repos

import com.jalberen.android.data.datasources.FavoritesDataSource
import com.jalberen.android.domain.model.FavoriteItem
import com.jalberen.android.domain.repos.IFavoritesRepository
import kotlinx.coroutines.flow.Flow

class FavoritesRepository(private val dataSource: FavoritesDataSource) : IFavoritesRepository {

    /**
     * The flow comes from the data source as it is, so its emissions and errors are the data
     * source's own.
     */
    override fun getFavorites(): Flow<List<FavoriteItem>> = dataSource.getFavorites()

    /** A read error counts as no favourite. */
    override suspend fun getFavorite(trackId: Long): FavoriteItem? = dataSource.getFavorite(trackId).getOrNull()

    override suspend fun addFavorite(trackId: Long) = dataSource.addFavorite(trackId)

    override suspend fun removeFavorite(trackId: Long) = dataSource.removeFavorite(trackId)
}

/*
 * Passes user data calls through to UserDataSource and translates ratings between domain
 * RatingItem values and RatingEntity documents in the REVIEWS collection. Rating reads name
 * RatingEntity as the stored class, and writes to a named document convert a RatingItem first.
 */
package com.jalberen.android.data.repos

import com.jalberen.android.data.FirestoreKeys.REVIEWS
import com.jalberen.android.data.datasources.UserDataSource
import com.jalberen.android.data.model.RatingEntity
import com.jalberen.android.domain.model.RatingItem
import com.jalberen.android.domain.repos.IUserRepository
import kotlinx.coroutines.flow.Flow

class UserRepository(private val dataSource: UserDataSource): IUserRepository {

    override fun <T: Any> getUserData(key: String): Flow<T?> {
        return dataSource.getData(key)
    }

    override fun ratingItemFlow(trackId: String): Flow<RatingItem?> {
        return dataSource.getDataFlow(REVIEWS, trackId, RatingEntity::class.java)
    }

    /**
     * trackId.toLong() throws NumberFormatException for a non-numeric id. For example, "42" with
     * nothing stored yields RatingItem(42, 0, "").
     */
    override suspend fun getRating(trackId: String): RatingItem {
        val rating: RatingItem? = dataSource.getData(REVIEWS, trackId, RatingEntity::class.java)
        // No stored review yet: return an empty rating for the track
        return rating ?: RatingItem(trackId.toLong(), 0, "")

    }

    override suspend fun setUserData(key: String, data: Any?) {
        dataSource.setData(key, data)
    }

    override suspend fun setUserData(key: String, document: String, data: Any?) {
        // Only a RatingItem is converted, so its document gets the track_id key; any other value
        // is written unchanged.
        val entity = when (data) {
            is RatingItem -> RatingEntity.from(data)
            else -> data
        }
        dataSource.setData(key, document, entity)
    }
}

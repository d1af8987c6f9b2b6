/*
 * Declares key-based user data reads and writes, with an optional document name, plus per-track
 * ratings.
 */
package com.jalberen.android.domain.repos

import com.jalberen.android.domain.model.RatingItem
import kotlinx.coroutines.flow.Flow

interface IUserRepository {
    fun <T: Any> getUserData(key: String): Flow<T?>
    suspend fun setUserData(key: String, data: Any?)
    suspend fun setUserData(key: String, document: String, data: Any?)
    /**
     * This returns a non-null item, while ratingItemFlow may emit null.
     */
    suspend fun getRating(trackId: String): RatingItem
    fun ratingItemFlow(trackId: String): Flow<RatingItem?>
}

/*
 * Declares storage for listening and reading progress entries, observed as a list and looked up or
 * removed by asset id.
 */
package com.jalberen.android.domain.repos

import com.jalberen.android.domain.model.HistoryItem
import kotlinx.coroutines.flow.Flow

interface IHistoryRepository {
    fun getHistoryItems(): Flow<List<HistoryItem>>
    suspend fun getHistoryItem(assetId: Long): HistoryItem?
    suspend fun addHistoryItem(item: HistoryItem)
    suspend fun removeItem(assetId: Long)
    /**
     * Accepts a nullable item, so the nullable result of getHistoryItem can be passed straight in.
     */
    suspend fun setAssetFinished(item: HistoryItem?)
}

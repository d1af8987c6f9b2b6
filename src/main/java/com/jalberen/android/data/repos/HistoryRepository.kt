/*
 * Exposes HistoryDataSource as IHistoryRepository. Each call is delegated; the single lookup's
 * Result is unwrapped, and a null item is ignored when marking an asset finished.
 */
package com.jalberen.android.data.repos

import com.jalberen.android.data.datasources.HistoryDataSource
import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.domain.repos.IHistoryRepository
import kotlinx.coroutines.flow.Flow

class HistoryRepository(private val dataSource: HistoryDataSource) : IHistoryRepository {

    override fun getHistoryItems(): Flow<List<HistoryItem>> = dataSource.getHistoryItems()

    /** A read error counts as no entry. */
    override suspend fun getHistoryItem(assetId: Long): HistoryItem? = dataSource.getHistoryItem(assetId).getOrNull()

    override suspend fun addHistoryItem(item: HistoryItem) = dataSource.addItem(item)

    override suspend fun removeItem(assetId: Long) = dataSource.removeItem(assetId)

    override suspend fun setAssetFinished(item: HistoryItem?) {
        // With a null item nothing is written and the call returns at once.
        item?.let { dataSource.setAssetFinished(it) }
    }
}

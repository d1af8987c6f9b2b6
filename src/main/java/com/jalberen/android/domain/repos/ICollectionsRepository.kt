/*
 * Reads are flows that emit the current list on each change, and writes suspend. Items are
 * addressed by collection id plus the item id assigned when they are added.
 */
package com.jalberen.android.domain.repos

import com.jalberen.android.domain.model.AssetCollection
import com.jalberen.android.domain.model.CollectionItem
import kotlinx.coroutines.flow.Flow

/**
 * The user's collections of assets.
 */
interface ICollectionsRepository {
    fun getCollections(): Flow<List<AssetCollection>>
    fun getCollectionItems(collectionId: String): Flow<List<CollectionItem>>
    suspend fun createCollection(name: String)
    suspend fun addItem(collectionId: String, trackId: Long, assetId: Long)
    suspend fun removeItem(collectionId: String, itemId: String)
}

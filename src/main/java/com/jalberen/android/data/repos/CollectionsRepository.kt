/*
 * Reads and writes the signed-in user's asset collections in Firestore. Reads are flows that emit
 * the whole mapped list again on every snapshot, and they stay empty until UserProvider has a user
 * id. Writes are suspend calls that wait for each Firestore task to finish. Each collection keeps
 * its own item count, which addItem and removeItem adjust alongside the item documents.
 */
package com.jalberen.android.data.repos

import com.jalberen.android.data.FirestoreKeys.COLLECTIONS
import com.jalberen.android.data.FirestoreKeys.ITEMS
import com.jalberen.android.data.FirestoreKeys.ITEM_COUNT
import com.jalberen.android.data.FirestoreKeys.USERS
import com.jalberen.android.data.model.CollectionEntity
import com.jalberen.android.data.model.CollectionItemEntity
import com.jalberen.android.domain.UserProvider
import com.jalberen.android.domain.model.AssetCollection
import com.jalberen.android.domain.model.CollectionItem
import com.jalberen.android.domain.repos.ICollectionsRepository
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.snapshots
import com.google.firebase.firestore.ktx.toObject
import com.google.firebase.ktx.Firebase
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

/**
 * Collections in users/{uid}/jalberen_collections/{id}, their items in its "items" collection;
 * "items_count" follows the items added and removed.
 */
class CollectionsRepository(private val userProvider: UserProvider) : ICollectionsRepository {

    /**
     * The path is built on each call, so it uses whatever user id UserProvider holds at that
     * moment.
     */
    private fun userCollections() =
        Firebase.firestore.collection(USERS).document(userProvider.userId).collection(COLLECTIONS)

    override fun getCollections(): Flow<List<AssetCollection>> {
        if (!userProvider.isInit()) return emptyFlow()
        return userCollections().snapshots().map { qs -> qs.map { it.toObject<CollectionEntity>().map() } }
    }

    override fun getCollectionItems(collectionId: String): Flow<List<CollectionItem>> {
        if (!userProvider.isInit()) return emptyFlow()
        return userCollections().document(collectionId).collection(ITEMS).snapshots()
            .map { qs -> qs.map { it.toObject<CollectionItemEntity>().map() } }
    }

    override suspend fun createCollection(name: String) {
        // document() with no argument picks a fresh random id. Storing ref.id in the entity keeps
        // the stored id equal to the document's id, and the count starts at 0.
        val ref = userCollections().document()
        ref.set(CollectionEntity(ref.id, name, 0, Date())).await()
    }

    override suspend fun addItem(collectionId: String, trackId: Long, assetId: Long) {
        val collection = userCollections().document(collectionId)
        val item = collection.collection(ITEMS).document()
        item.set(CollectionItemEntity(item.id, assetId, trackId, Date())).await()
        // Runs only after the item write has succeeded. The server-side increment keeps concurrent
        // adds from losing counts, and update fails when the collection document does not exist.
        collection.update(ITEM_COUNT, FieldValue.increment(1)).await()
    }

    override suspend fun removeItem(collectionId: String, itemId: String) {
        val collection = userCollections().document(collectionId)
        val item = collection.collection(ITEMS).document(itemId)
        // The existence check keeps the count in step: removing the same id twice in a row deletes
        // and decrements once, so the count ends one lower, not two.
        if (item.get().await().exists()) {
            item.delete().await()
            collection.update(ITEM_COUNT, FieldValue.increment(-1)).await()
        }
    }
}

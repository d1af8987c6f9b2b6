/*
 * Maps one collection membership document, holding asset_id and track_id, to the domain
 * CollectionItem; there is no reverse mapping here.
 */
package com.jalberen.android.data.model

import com.jalberen.android.domain.model.CollectionItem
import com.google.firebase.firestore.PropertyName
import java.util.Date

data class CollectionItemEntity(
    val id: String = "",
    @get:PropertyName("asset_id")
    @set:PropertyName("asset_id")
    var assetId: Long = 0,
    @get:PropertyName("track_id")
    @set:PropertyName("track_id")
    var trackId: Long = 0,
    val timestamp: Date = Date()
) : FirestoreEntity<CollectionItem> {
    /**
     * trackId is passed before assetId, unlike the declaration order; both are Long, so swapping
     * them would still compile.
     */
    override fun map() = CollectionItem(
        id,
        trackId,
        assetId,
        timestamp
    )
}

/*
 * Maps a collection document one way, to the domain AssetCollection; the stored items_count field
 * is exposed as itemCount.
 */
package com.jalberen.android.data.model

import com.jalberen.android.domain.model.AssetCollection
import com.google.firebase.firestore.PropertyName
import java.util.Date

data class CollectionEntity(
    val id: String = "",
    val name: String = "",
    @get:PropertyName("items_count")
    @set:PropertyName("items_count")
    var itemCount: Int = 0,
    val timestamp: Date = Date()
) : FirestoreEntity<AssetCollection> {
    /**
     * The positional order id, name, count, timestamp must follow AssetCollection's constructor.
     */
    override fun map() = AssetCollection(
        id,
        name,
        itemCount,
        timestamp
    )
}

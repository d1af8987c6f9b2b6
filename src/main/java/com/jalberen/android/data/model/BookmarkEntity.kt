/*
 * Maps a bookmark's Firestore document to the domain BookmarkItem through map(), and back through
 * from(), passing the same five fields in the same order.
 */
package com.jalberen.android.data.model

import com.jalberen.android.domain.model.BookmarkItem
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Defaults on every field give Firestore the no-argument constructor it needs; a field absent from
 * the document keeps its default, so a missing timestamp is the entity's creation time.
 */
data class BookmarkEntity(
    @get:PropertyName("asset_id")
    @set:PropertyName("asset_id")
    var assetId: Long = 0,
    val locator: String = "",
    val progress: Int = 0,
    @get:PropertyName("progress_percent")
    @set:PropertyName("progress_percent")
    var progressPercent: Float = 0f,
    val timestamp: Date = Date()
) : FirestoreEntity<BookmarkItem> {
    override fun map() = BookmarkItem(
        assetId,
        locator,
        progress,
        progressPercent,
        timestamp
    )

    companion object {
        fun from(item: BookmarkItem) = BookmarkEntity(
            item.assetId,
            item.locator,
            item.progress,
            item.progressPercent,
            item.timestamp
        )
    }
}

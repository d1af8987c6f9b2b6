/*
 * Holds one history record in the shape stored in Firestore and converts it to and from the domain
 * HistoryItem. from builds an entity from a domain item before it is written, and map turns an
 * entity that was read back into a HistoryItem.
 */
package com.jalberen.android.data.model

import com.jalberen.android.domain.model.HistoryItem
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Every property has a default, so Kotlin generates a no-argument constructor, which Firestore
 * needs to deserialize documents. The annotated vars use snake_case keys, while duration, progress
 * and timestamp keep their own names.
 */
data class HistoryItemEntity(
    @get:PropertyName("track_id")
    @set:PropertyName("track_id")
    var trackId: Long = 0,
    @get:PropertyName("asset_id")
    @set:PropertyName("asset_id")
    var assetId: Long = 0L,
    val duration: Int = 0,
    val progress: Int = 0,
    @get:PropertyName("progress_percent")
    @set:PropertyName("progress_percent")
    var progressPercent: Float = 0f,
    @get:PropertyName("serialized_ebook_reader_position")
    @set:PropertyName("serialized_ebook_reader_position")
    var readerPosition: String? = null,
    @get:PropertyName("is_finished")
    @set:PropertyName("is_finished")
    var isFinished: Boolean = false,
    val timestamp: Date = Date()
): FirestoreEntity<HistoryItem> {

    override fun map(): HistoryItem {
        // Arguments are positional, so timestamp comes before isFinished here to match
        // HistoryItem's parameter order, which differs from this class's order.
        return HistoryItem(trackId, assetId, duration, progress, progressPercent, readerPosition, timestamp, isFinished)
    }

    companion object {
        fun from(item: HistoryItem): HistoryItemEntity {
            // Here isFinished precedes timestamp, following this class's own parameter order.
            return HistoryItemEntity(
                item.trackId,
                item.assetId,
                item.duration,
                item.progress,
                item.progressPercent,
                item.readerPosition,
                item.isFinished,
                item.timestamp
            )
        }
    }

}

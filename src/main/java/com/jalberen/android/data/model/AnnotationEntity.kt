/*
 * Converts a reader annotation between its Firestore document form and the domain AnnotationItem.
 * Firestore fills an AnnotationEntity, map() produces the domain object, and from() builds an
 * entity back from a domain item.
 */
package com.jalberen.android.data.model

import com.jalberen.android.domain.model.AnnotationItem
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, which Firestore object
 * mapping needs. assetId and progressPercent are var so that both getter and setter carry the
 * snake_case field name.
 */
data class AnnotationEntity(
    @get:PropertyName("asset_id")
    @set:PropertyName("asset_id")
    var assetId: Long = 0,
    val color: String = "",
    val id: String = "",
    val locator: String = "",
    val note: String = "",
    val progress: Int = 0,
    @get:PropertyName("progress_percent")
    @set:PropertyName("progress_percent")
    var progressPercent: Float = 0f,
    val timestamp: Date = Date(),
    val underline: Boolean = false
) : FirestoreEntity<AnnotationItem> {
    /**
     * Arguments are positional and four in a row are Strings, so the order must match
     * AnnotationItem's constructor; a swap would still compile.
     */
    override fun map() = AnnotationItem(
        assetId,
        color,
        id,
        locator,
        note,
        progress,
        progressPercent,
        timestamp,
        underline
    )

    companion object {
        // Mirrors map() field for field, so a round trip keeps every value.
        fun from(item: AnnotationItem) = AnnotationEntity(
            item.assetId,
            item.color,
            item.id,
            item.locator,
            item.note,
            item.progress,
            item.progressPercent,
            item.timestamp,
            item.underline
        )
    }
}

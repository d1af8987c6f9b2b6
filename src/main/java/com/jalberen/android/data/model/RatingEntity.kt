/*
 * Stores a track's review score and text as a Firestore document, with the track id under the key
 * track_id, and converts it to and from the domain RatingItem.
 */
package com.jalberen.android.data.model

import com.jalberen.android.domain.model.RatingItem
import com.google.firebase.firestore.PropertyName

data class RatingEntity(
    @get:PropertyName("track_id")
    @set:PropertyName("track_id")
    var trackId: Long = 0,
    val rating: Int = 0,
    val text: String = ""
): FirestoreEntity<RatingItem> {

    override fun map(): RatingItem {
        return RatingItem(trackId, rating, text)
    }

    companion object {
        fun from(item: RatingItem): RatingEntity {
            return RatingEntity(item.trackId, item.rating, item.text)
        }
    }

}

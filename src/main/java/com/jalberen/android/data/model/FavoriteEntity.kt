/*
 * Maps a favorite document, keyed by track_id with a timestamp, to the domain FavoriteItem.
 */
package com.jalberen.android.data.model

import com.jalberen.android.domain.model.FavoriteItem
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * trackId is var so the setter as well as the getter carries the track_id name.
 */
data class FavoriteEntity(
    @get:PropertyName("track_id")
    @set:PropertyName("track_id")
    var trackId: Long = 0,
    val timestamp: Date = Date()
) : FirestoreEntity<FavoriteItem> {
    override fun map() = FavoriteItem(
        trackId,
        timestamp
    )
}

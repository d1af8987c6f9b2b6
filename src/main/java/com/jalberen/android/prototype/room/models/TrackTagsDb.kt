package com.jalberen.android.prototype.room.models

import androidx.room.Entity

/**
 * One tag of one cached track; lets tracks be found by tag name while offline.
 */
@Entity(tableName = "track_tags", primaryKeys = ["trackId", "slug"])
data class TrackTagsDb(
    val trackId: String,
    val slug: String,
    val name: String
)

/*
 * Room row linking an asset id, the primary key, to a download id that may be null.
 */
package com.jalberen.android.download.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "assetToDownloadMapping")
data class AssetToDownloadMapping(
    @PrimaryKey
    val assetId: String,
    val downloadId: Long?,
)

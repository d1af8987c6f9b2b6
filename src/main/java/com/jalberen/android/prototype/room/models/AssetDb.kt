/*
 * Stores a track's assets as rows of `track_assets`, one per asset id, with the owning track in
 * `trackId`. The companion's extension functions convert in both directions: toDbItem tags an
 * Asset with its track and stores its content type as the enum name, and fromDbItem rebuilds the
 * Asset.
 */
package com.jalberen.android.prototype.room.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.AssetType
import com.jalberen.android.player.model.ContentType
import java.util.Date

@Entity(tableName = "track_assets")
data class AssetDb(
    @ColumnInfo(name = "trackId")
    val trackId: String,
    @PrimaryKey
    val id: Long,
    val contentType: String,
    val durationMs: Long,
    val pages: Long,
    val filesizeBytes: Long,
    var downloadType: String,
    val downloadUrl: String,
    val mediaType: String,
    val storageMediaType: String,
    val type: AssetType,
    val name: String,
    val order: Int,
    val expiryDate: Date?
) {

    companion object {
        fun Asset.toDbItem(trackId: String) = AssetDb(
            trackId = trackId,
            id = this.id,
            contentType = this.contentType.name,
            durationMs = this.durationMs,
            pages = this.pages,
            filesizeBytes = this.filesizeBytes,
            downloadType = this.downloadType,
            downloadUrl = this.downloadUrl,
            mediaType = this.mediaType,
            storageMediaType = this.storageMediaType,
            type = this.type,
            name = this.name,
            order = this.order,
            expiryDate = this.expiryDate
        )

        /**
         * Reverses toDbItem except for trackId, which is dropped. Upper-casing and mapping '-' to
         * '_' lets both enum names and dashed lowercase forms resolve, so 'a-b' becomes 'A_B'; any
         * other unknown value makes valueOf throw IllegalArgumentException.
         */
        fun AssetDb.fromDbItem() = Asset(
            id = this.id,
            contentType = ContentType.valueOf(
                this.contentType.uppercase().replace("-", "_")
            ),
            durationMs = this.durationMs,
            pages = this.pages,
            filesizeBytes = this.filesizeBytes,
            downloadType = this.downloadType,
            downloadUrl = this.downloadUrl,
            mediaType = this.mediaType,
            storageMediaType = this.storageMediaType,
            type = this.type,
            name = this.name,
            order = this.order
        ).apply {
            // The constructor call above takes no expiry date, so it is set on the built Asset
            // afterwards.
            this.expiryDate = this@fromDbItem.expiryDate
        }
    }
}

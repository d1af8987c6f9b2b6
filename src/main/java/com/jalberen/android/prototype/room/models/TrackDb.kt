/*
 * Maps a player Track to and from its row in the Room table "tracks". Track.toDbItem copies the
 * flat fields and turns the share object into a Gson JSON string. TrackDb.fromDbItem parses that
 * string back into a TrackShare and takes assets and extras as arguments, because they are read
 * from their own tables. Rows written without an isPaid value get the column default 1, so they
 * read back as paid.
 */
package com.jalberen.android.prototype.room.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.ExtraData
import com.jalberen.android.player.model.Track
import com.jalberen.android.player.model.TrackShare
import com.google.gson.Gson

/**
 * A cached track without its assets, extras and tags, which have their own tables. The share
 * object is stored as JSON.
 */
@Entity(tableName = "tracks")
data class TrackDb(
    @PrimaryKey
    val id: String,
    val uri: String,
    val name: String,
    val description: String,
    val shareUrl: String?,
    val share: String?,
    val thumbnail: String,
    val tallThumbnail: String,
    val banner: String?,
    val creatorThumbnail: String?,
    val videoSnippet: String?,
    val creator: String,
    val created: String,
    @ColumnInfo(defaultValue = "1")
    val isPaid: Boolean
) {

    /**
     * Both directions of the conversion sit next to the entity. A field added to Track or TrackDb
     * must be handled in both functions, or it is lost on a round trip through the cache.
     */
    companion object {
        /**
         * A null share stays null; any other share is stored as its JSON text. fromDbItem reads
         * that text back with TrackShare as the target type.
         */
        fun Track.toDbItem(gson: Gson) = TrackDb(
            id = this.id,
            uri = this.uri,
            name = this.name,
            description = this.description,
            shareUrl = this.shareUrl,
            share = this.share?.let { gson.toJson(it) },
            thumbnail = this.thumbnail,
            tallThumbnail = this.tallThumbnail,
            banner = this.banner,
            creatorThumbnail = this.creatorThumbnail,
            videoSnippet = this.videoSnippet,
            creator = this.creator,
            created = this.created,
            isPaid = this.isPaid
        )

        /**
         * Tags and rating are not stored, so a cached track comes back without them.
         */
        fun TrackDb.fromDbItem(gson: Gson, assets: List<Asset>, extras: List<ExtraData>) = Track(
            id = this.id,
            uri = this.uri,
            name = this.name,
            description = this.description,
            shareUrl = this.shareUrl,
            share = this.share?.let { gson.fromJson(it, TrackShare::class.java) },
            thumbnail = this.thumbnail,
            tallThumbnail = this.tallThumbnail,
            creatorThumbnail = this.creatorThumbnail,
            banner = this.banner,
            videoSnippet = this.videoSnippet,
            creator = this.creator,
            isPaid = this.isPaid,
            created = this.created,
            assets = assets,
            extras = extras,
            tags = emptyList(),
            rating = ""
        )
    }
}

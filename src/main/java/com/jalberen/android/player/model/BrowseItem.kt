/*
 * One section of a browse listing as read by Gson. It holds a type tag and a display mode, both
 * taken from fixed lowercase JSON strings. It also holds optional payloads: a single playlist, a
 * browse resource, a feed resource, or a history entry with its tracks. The playlist list is
 * declared non-null.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class BrowseItem(
    val type: Type,
    @SerializedName("display_mode")
    val displayMode: DisplayMode,
    val playlist: BrowsePlaylist?,
    val playlists: List<BrowsePlaylist>,
    val browse: Resource?,
    val feed: Resource?,
    val history: HistoryResource?
) {
    enum class Type {
        @SerializedName("tracks")
        Tracks,
        @SerializedName("playlist")
        Playlist,
        @SerializedName("playlists")
        Playlists,
        @SerializedName("browse")
        Browse,
        @SerializedName("feed")
        Feed,
        @SerializedName("history")
        History
    }

    enum class DisplayMode {
        @SerializedName("square")
        Square,
        @SerializedName("banner")
        Banner,
        @SerializedName("tall")
        Tall,
    }

    data class Resource(
        val id: Long,
        val uri: String,
        val name: String,
        val banner: String,
    )

    /**
     * Has the same four fields as Resource, plus a nullable modified date, images and the list of
     * tracks.
     */
    data class HistoryResource(
        val id: Long,
        val uri: String,
        val name: String,
        val banner: String,
        val modified: Date?,
        val image: String,
        val thumbnail: String,
        val tracks: List<Track>
    )
}

/*
 * A playlist with its tracks, read by Gson from the JSON keys id, name, image and tracks.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

data class BrowsePlaylist(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("tracks")
    val tracks: List<Track>
)

/*
 * A playlist without tracks, read by Gson: a string id, a name and an image.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

data class Playlist(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("image")
    val image: String
)

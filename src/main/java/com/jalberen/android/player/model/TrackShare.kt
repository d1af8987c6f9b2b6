/*
 * Share details read by Gson; url and background_image may each be null.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

data class TrackShare(

    @SerializedName("url")
    var url: String?,

    @SerializedName("background_image")
    var backgroundImage: String?
)

/*
 * Media kinds, each read by Gson from its lowercase JSON string, such as live_audio.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

enum class ContentType {
    @SerializedName("audio")
    AUDIO,
    @SerializedName("ebook")
    EBOOK,
    @SerializedName("video")
    VIDEO,
    @SerializedName("live_audio")
    LIVE_AUDIO
}

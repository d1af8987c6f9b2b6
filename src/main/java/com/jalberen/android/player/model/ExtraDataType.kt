/*
 * Extra data kinds; value repeats each constant's JSON string.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

enum class ExtraDataType(val value: String) {
    @SerializedName("link")
    LINK("link"),
    @SerializedName("text")
    TEXT("text")
}

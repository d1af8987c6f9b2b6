/*
 * Gson maps the JSON strings "1" and "2" to these constants.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

enum class AssetType {
    @SerializedName("1")
    PRIMARY,
    @SerializedName("2")
    SECONDARY
}

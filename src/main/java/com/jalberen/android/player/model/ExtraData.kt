/*
 * An extra item read by Gson. Its type may be null when the JSON type string matches no constant.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

data class ExtraData(
    @SerializedName("type")
    val type: ExtraDataType?,
    @SerializedName("value")
    val value: String,
    @SerializedName("uri")
    val uri: String
)

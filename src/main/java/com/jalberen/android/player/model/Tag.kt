/*
 * A serializable tag name and slug, read from JSON keys of the same names.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Tag(
    @SerializedName("name")
    val name: String,

    @SerializedName("slug")
    val slug: String
) : Serializable

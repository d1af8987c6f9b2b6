/*
 * Gson fills this from the JSON keys next, previous and results; next and previous may be null.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

data class Page<T>(@SerializedName("next") val next: String?,
                   @SerializedName("previous") val previous: String?,
                   @SerializedName("results") val results: List<T>)

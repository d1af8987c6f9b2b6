/*
 * Models one page of feed results, read with Gson: a total count, nullable next and previous
 * values, filter groups with value/label options, and items that pair a track with a display mode.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

data class FeedPage(
    val count: Int,
    val next: String?,
    val previous: String?,
    val filters: List<Filter>,
    val results: List<Item>
) {
    /**
     * The JSON key display_mode fills displayMode; only the values 0 and 2 have named constants
     * here.
     */
    data class Item(@SerializedName("display_mode") val displayMode: Int, val track: Track) {
        companion object {
            const val DISPLAY_MODE_NORMAL = 0
            const val DISPLAY_MODE_SLIM = 2
        }
    }

    data class Filter(val group: String, val options: List<Option>) {
        data class Option(val value: String, val label: String)
    }
}

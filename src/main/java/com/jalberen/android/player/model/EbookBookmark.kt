package com.jalberen.android.player.model

/**
 * target is a serialized reader position (a Readium Locator as JSON).
 */
data class EbookBookmark(
    val title: String,
    val target: String,
    val progress: Int,
    val page: String,
    val created: String,
)

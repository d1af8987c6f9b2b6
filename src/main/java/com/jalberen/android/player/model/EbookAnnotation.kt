package com.jalberen.android.player.model

/**
 * A highlighted passage: target is its serialized reader position (a Readium Locator as JSON),
 * highlight the highlighted text.
 */
data class EbookAnnotation(
    val id: String,
    val target: String,
    val highlight: String,
    val progress: Int,
    val page: String,
    val created: String,
    val note: String? = null,
)

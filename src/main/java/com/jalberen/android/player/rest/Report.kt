package com.jalberen.android.player.rest

/**
 * Playback progress of one asset, sent through MetaListener.pingPlaybackProgress (the app posts it
 * as a ReportingPing). For an ebook, length is the page count and position the current page.
 */
data class Report(
    val trackId: Int,
    val assetId: Int,
    val length: Int,
    val position: Int,
)

package com.jalberen.android.player.rest

/**
 * A playback progress report for the backend's pings: track and asset ids, the media length and
 * the playback position, both in seconds.
 */
data class Report(
    val trackId: Int,
    val assetId: Int,
    val length: Int,
    val position: Int
)

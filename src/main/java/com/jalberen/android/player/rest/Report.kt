package com.jalberen.android.player.rest

/**
 * A playback progress report: the track and asset ids, the asset's length and the position
 * reached, both in seconds. The app sends it as a ping (POST /api/pings/).
 */
data class Report(
    val cornerstoneId: Int,
    val playlistId: Int,
    val duration: Int,
    val position: Int,
)

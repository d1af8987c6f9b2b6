/*
 * Pairs a track id with one flag: true plays, false pauses.
 */
package com.jalberen.android.player.model

data class PlayPauseEvent(val trackId: String, val playNotPause: Boolean)

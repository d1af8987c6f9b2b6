/*
 * Calls onChange only when an incoming player state differs from the last reported one in current
 * asset id, playback state or queue.
 */
package com.jalberen.android.prototype.util.trackImage

import androidx.lifecycle.Observer

import com.jalberen.android.player.model.PlayerInfo

class TrackOrPlaybackStateChangeObserver(val onChange: () -> Unit): Observer<PlayerInfo> {

    private var lastPlayerInfo: PlayerInfo? = null
    private fun trackId(info: PlayerInfo) = info.currentAsset?.id()

    override fun onChanged(currentPlayerInfo: PlayerInfo) {
        val sameTrack = trackId(currentPlayerInfo) == lastPlayerInfo?.let { trackId(it) }
        val samePlaybackState = currentPlayerInfo.playbackState == lastPlayerInfo?.playbackState
        val sameQueue = currentPlayerInfo.queue == lastPlayerInfo?.queue

        if (sameTrack && samePlaybackState && sameQueue) return

        // Stored only when the callback fires, so later states are compared against the last
        // reported one.
        lastPlayerInfo = currentPlayerInfo

        onChange()
    }
}

/*
 * Handles track actions on the track details screen by forwarding share and favorite taps to the
 * fragment, while track and info taps do nothing.
 */
package com.jalberen.android.prototype.trackDetails

import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.util.ktx.shareTrack
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel

class TrackListener(private val fragment: TrackDetailsComposeFragment) : TrackActionsListener {
    override fun onClickTrack(data: TrackUIModel) {
    }

    override fun onClickInfo(track: Track) {
    }

    override fun onClickShare(track: Track) {
        fragment.shareTrack(track)
    }

    override fun onToggleFavorite(track: Track) {
        // Runs asynchronously in the track view model's scope.
        fragment.trackViewModel.toggleFavorite(track)
    }
}

/*
 * Routes track actions from shared UI to the browse fragment: a track click opens the track, while
 * info and share go to fragment extension helpers.
 */
package com.jalberen.android.prototype.browse

import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.util.ktx.openTrackDetails
import com.jalberen.android.prototype.util.ktx.shareTrack
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel

class BrowseTrackListener(private val fragment: BrowseComposeFragment) :
    TrackActionsListener {
    override fun onClickTrack(data: TrackUIModel) {
        fragment.openTrack(data)
    }

    /**
     * Favorite toggling does nothing on this screen.
     */
    override fun onToggleFavorite(track: Track) = Unit

    override fun onClickInfo(track: Track) {
        fragment.openTrackDetails(track)
    }

    override fun onClickShare(track: Track) {
        fragment.shareTrack(track)
    }
}

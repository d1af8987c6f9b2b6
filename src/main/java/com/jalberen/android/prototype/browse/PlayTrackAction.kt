package com.jalberen.android.prototype.browse

import com.jalberen.android.ui.model.BrowseTrackUIModel
import com.jalberen.android.ui.model.BrowseUIModel
import com.jalberen.android.ui.model.TrackUIModel

/**
 * Collects the assets of all tracks in the row and starts playback from the first asset
 * of the chosen track.
 */
class PlayTrackAction(
    private val model: BrowseUIModel,
    private val trackModel: TrackUIModel,
    private val fragment: BrowseComposeFragment
) : Function0<Unit> {
    override fun invoke() {
        // Flattens assets of every track in row order, so the queue covers the whole row.
        val mediaItems = (model as BrowseTrackUIModel).tracks.flatMap { item -> item.track.assets }
        // A track with no assets starts nothing.
        if (trackModel.track.assets.isNotEmpty()) {
            fragment.playPlaylist(trackModel.track.assets.first(), mediaItems)
        }
    }
}

/*
 * Forwards each row action to the fragment. Opening, details and sharing go to fragment calls,
 * while favorites are toggled through trackViewModel. One instance is passed down through
 * ComposeContent to every row.
 */
package com.jalberen.android.prototype.search

import androidx.fragment.app.Fragment
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.util.ktx.openTrackDetails
import com.jalberen.android.prototype.util.ktx.shareTrack
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel

internal class TrackListener(
    private val fragment: SearchComposeFragment
) : TrackActionsListener {
    override fun onClickTrack(data: TrackUIModel) = fragment.openTrack(data)
    override fun onClickInfo(track: Track) = fragment.openTrackDetails(track)
    override fun onClickShare(track: Track) = fragment.shareTrack(track)
    override fun onToggleFavorite(track: Track) = fragment.trackViewModel.toggleFavorite(track)
}

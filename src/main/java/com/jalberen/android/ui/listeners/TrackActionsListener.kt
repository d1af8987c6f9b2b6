/*
 * Callbacks for track actions: a click passes the whole UI model, while share, info and favourite
 * pass only the track.
 */
package com.jalberen.android.ui.listeners

import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.model.TrackUIModel

interface TrackActionsListener {
    fun onClickShare(track: Track)
    fun onClickInfo(track: Track)
    fun onClickTrack(data: TrackUIModel)
    fun onToggleFavorite(track: Track)
}

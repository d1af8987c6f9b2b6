/*
 * Groups a playlist's id, title and track models into one BrowseUIModel entry with its display
 * mode.
 */
package com.jalberen.android.ui.model

import com.jalberen.android.player.model.BrowseItem

data class BrowseTrackUIModel(
    val playlistId: Long,
    val title: String,
    val tracks: List<TrackUIModel>,
    override val displayMode: BrowseItem.DisplayMode
) : BrowseUIModel

/*
 * Holds a list of browse playlists together with the display mode that BrowseUIModel requires.
 */
package com.jalberen.android.ui.model

import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.player.model.BrowsePlaylist

data class BrowsePlaylistsUIModel(
    val playlists: List<BrowsePlaylist>,
    override val displayMode: BrowseItem.DisplayMode,
) : BrowseUIModel

/*
 * Wraps one browse playlist with the display mode that BrowseUIModel requires.
 */
package com.jalberen.android.ui.model

import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.player.model.BrowsePlaylist

data class BrowsePlaylistUIModel(
    val playlist: BrowsePlaylist,
    override val displayMode: BrowseItem.DisplayMode,
) : BrowseUIModel

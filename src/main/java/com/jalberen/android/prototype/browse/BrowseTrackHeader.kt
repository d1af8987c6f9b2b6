package com.jalberen.android.prototype.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jalberen.android.prototype.util.ktx.openPlaylist
import com.jalberen.android.ui.components.BrowseItemHeader
import com.jalberen.android.ui.model.BrowseTrackUIModel
import com.jalberen.android.ui.model.BrowseUIModel

/**
 * Composable header for a list of tracks from the same playlist.
 */
class BrowseTrackHeader(
    private val model: BrowseUIModel,
    private val fragment: BrowseComposeFragment
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        // The model must be a BrowseTrackUIModel, or composing throws ClassCastException. The
        // click opens the playlist by its id.
        BrowseItemHeader(
            title = (model as BrowseTrackUIModel).title,
            onTitleClick = { fragment.openPlaylist(model.playlistId) }
        )
    }
}

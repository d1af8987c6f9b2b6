/*
 * Renders one browse row as a horizontally scrolling, snapping LazyRow of playlist tiles. invoke
 * reads the model as a BrowsePlaylistsUIModel: zero playlists draw nothing, one draws a single
 * tile through featuredPlaylistItem, and two or more draw Int.MAX_VALUE items that cycle through
 * the playlists. Every tile goes through browsePlaylistItem, which sizes it to ratioHeight and
 * opens the playlist on the fragment when clicked. The first visible item index keys a
 * LaunchedEffect that calls browseRowEffect with the model and list state.
 */
package com.jalberen.android.prototype.browse

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.jalberen.android.player.model.BrowsePlaylist
import com.jalberen.android.prototype.util.ktx.openPlaylist
import com.jalberen.android.ui.components.BrowseListItem
import com.jalberen.android.ui.model.BrowsePlaylistsUIModel
import com.jalberen.android.ui.model.BrowseUIModel

/**
 * Composable for horizontally scrolling playlist rows. Supports infinite scrolling for
 * multi-item rows and displays a single playlist for a one-item row.
 */
class BrowseRowSection(
    private val ratioHeight: Dp,
    private val browsePadding: Dp,
    private val model: BrowseUIModel,
    private val fragment: BrowseComposeFragment,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        val listState = rememberLazyListState()
        // Snapping lets a fling come to rest with an item aligned to the row's start.
        val snapFlingBehavior = rememberSnapFlingBehavior(lazyListState = listState)

        // derivedStateOf makes readers react only when the first visible index changes, not on
        // every scrolled pixel.
        val pageIndex by remember {
            derivedStateOf { listState.firstVisibleItemIndex }
        }
        // Starts at the first visible index
        var pageCount by remember {
            mutableStateOf(pageIndex)
        }

        // Keyed on pageIndex, so each page change cancels the running effect and starts a new one.
        LaunchedEffect(pageIndex) {
            browseRowEffect(model, listState, pageIndex, pageCount)
        }

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(ratioHeight),
            state = listState,
            contentPadding = PaddingValues(horizontal = browsePadding),
            horizontalArrangement = Arrangement.spacedBy(browsePadding),
            flingBehavior = snapFlingBehavior
        ) {
            // The cast throws ClassCastException for any other model type. A size can't be
            // negative, so this branch covers only zero or one playlist.
            if ((model as BrowsePlaylistsUIModel).playlists.size in 0..1) {
                if (model.playlists.isNotEmpty()) {
                    val playlist = model.playlists.first()
                    item { featuredPlaylistItem(playlist, ratioHeight, model, fragment) }
                }
            } else {
                // Endless row: the index wraps around the playlists
                items(Int.MAX_VALUE) {
                    // Size is at least two here, so the modulo is defined. With 3 playlists, item
                    // 7 maps to 7 % 3 = 1, the second playlist.
                    val index = it % model.playlists.size
                    val playlist = model.playlists[index]
                    browsePlaylistItem(ratioHeight, model, fragment, playlist)
                }
            }
        }
    }
}

@Composable
private fun browsePlaylistItem(
    ratioHeight: Dp,
    model: BrowseUIModel,
    fragment: BrowseComposeFragment,
    playlist: BrowsePlaylist
) {
    // The click passes playlist.id to openPlaylist on the fragment.
    BrowseListItem(
        modifier = Modifier
            .height(ratioHeight)
            .clickable { fragment.openPlaylist(playlist.id) }
            .fillMaxWidth(),
        image = playlist.image,
        displayMode = model.displayMode
    )
}

@Composable
private fun featuredPlaylistItem(
    playlist: BrowsePlaylist,
    ratioHeight: Dp,
    model: BrowseUIModel,
    fragment: BrowseComposeFragment
) {
    browsePlaylistItem(
        ratioHeight, model, fragment, playlist
    )
}

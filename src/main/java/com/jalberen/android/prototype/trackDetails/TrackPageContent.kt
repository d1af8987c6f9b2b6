/*
 * Renders one pager page of a track's detail screen from a track, its view model state, the
 * hosting fragment and an asset listener, all fixed at construction. Content chooses by page
 * index: the overview index from the app style flags shows the track overview, with tag and URI
 * links sent to the fragment, and every other index lists the state's assets. Tapping an asset
 * plays its playlist through the fragment.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.util.ktx.openTag
import com.jalberen.android.prototype.util.ktx.openUri
import com.jalberen.android.ui.components.AssetListItem
import com.jalberen.android.ui.components.TrackOverview
import com.jalberen.android.ui.listeners.AssetActionsListener
import com.jalberen.android.ui.theme.AppStyle

internal class TrackPageContent(
    private val track: Track,
    private val fragment: TrackDetailsComposeFragment,
    private val state: TrackDetailComposeViewModel.State,
    private val assetListener: AssetActionsListener,
) {
    @Composable
    fun PagerScope.Content(page: Int) {
        when (page) {
            /* overview */
            AppStyle.flags.setting.overviewIndex -> {
                TrackOverview(
                    track = track,
                    openTag = fragment::openTag,
                    openUri = fragment::openUri,
                )
            }

            /* other content*/
            else -> {
                // Precondition: every page other than the overview needs a Content state, or this
                // cast throws ClassCastException.
                val state = state as TrackDetailComposeViewModel.State.Content
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Shows one item per asset, in list order; an empty list leaves only the
                    // padded, empty column.
                    state.assets.forEach {
                        // A click plays the item's own asset through the fragment, while the
                        // item's other actions go to the shared listener.
                        AssetListItem(
                            model = it,
                            showDownloadButton = true,
                            onClick = { fragment.playPlaylist(it.asset) },
                            listener = assetListener,
                        )
                    }
                }
            }
        }
    }


}

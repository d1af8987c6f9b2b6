/*
 * Builds the track detail screen as a composable function object: invoking it lays out a close
 * bar, the track details, one button per primary asset, and then either a tabbed pager or a plain
 * overview. The choice between pager and overview comes from the track's ShowTabs rule. Click
 * handling is passed down as small action objects bound to the fragment, and to an asset where one
 * applies. The screen state must already be Content when this is invoked.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.R
import com.jalberen.android.shared.ktx.primaryAssets
import com.jalberen.android.ui.atoms.CenterTopBar
import com.jalberen.android.ui.components.AssetButton
import com.jalberen.android.ui.components.TrackDetails
import com.jalberen.android.ui.components.TrackOverview
import com.jalberen.android.ui.components.TrackTabs
import com.jalberen.android.ui.rules.TrackBool
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.theme.AppStyle

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
internal class TrackDetailsListContent(
    private val padding: PaddingValues,
    private val state: TrackDetailComposeViewModel.State,
    private val fragment: TrackDetailsComposeFragment,
    private val track: Track,
    private val listener: TrackListener,
    private val scope: CoroutineScope,
    private val assetListener: AssetListener
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Everything sits in a single item, so the whole screen scrolls as one block; the 48dp
        // bottom content padding leaves space below the last element.
        LazyColumn(
            modifier = Modifier
                .wrapContentHeight()
                .padding(paddingValues = padding),
            contentPadding = PaddingValues(bottom = 48.dp)
        ) {
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The context is read here so the tab titles further down can be resolved from
                    // string resources.
                    val context = LocalContext.current
                    // The bar shows the close icon with an empty title, and its navigation click
                    // pops back through the fragment.
                    CenterTopBar(
                        R.drawable.ic_close,
                        "",
                        { TrackDetailsTopBarActions(fragment, state, listener, track) },
                        PopBackAction(fragment)::invoke,
                        Color.Transparent
                    )
                    // This is an unchecked cast: any other State subtype throws
                    // ClassCastException, so callers must only invoke this while the state is
                    // Content.
                    val content = state as TrackDetailComposeViewModel.State.Content
                    com.jalberen.android.ui.components.TrackDetails(
                        trackModel = content.model,
                        playerModel = content.model.playerModel,
                        isTrackLocked = fragment.trackViewModel.isLocked(track)
                    )
                    Column(
                        modifier = Modifier.padding(vertical = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each primary asset gets its own play and options actions bound to that
                        // asset; an empty list leaves only the padded, empty column.
                        track.primaryAssets().forEach { asset ->
                            AssetButton(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                asset = asset,
                                onClick = PlayPlaylistAction(fragment, asset),
                                onClickMore = LoadAssetOptionsAction(fragment, asset)
                            )
                        }
                    }
                    // When the rule is false, the pager is skipped and TrackOverview is shown
                    // instead.
                    if (track.rules().bool(TrackBool.ShowTabs)) {
                        val tabs = buildList {
                            // The list holds one entry when the metadata tab is inserted, so
                            // overviewIndex must be 0 or 1 or add throws. With 0 the tabs become
                            // [metadata, secondary assets]; with 1 they become [secondary assets,
                            // metadata].
                            add(context.getString(R.string.trackdetails_tab_secondary_assets))
                            // The metadata tab's position comes from the app style settings
                            add(AppStyle.flags.setting.overviewIndex, context.getString(R.string.trackdetails_tab_metadata))
                        }
                        // The page count is built from the same tab list, so the pager and the tab
                        // row stay the same length.
                        val pagerState = rememberPagerState(
                            pageCount = TabCount(tabItems = tabs)
                        )
                        // The tab row and the pager share pagerState, and tab clicks go to a
                        // handler that holds the coroutine scope, so selection and the visible
                        // page stay in step.
                        TrackTabs(tabs = tabs, pagerState = pagerState, onClickTab = ScrollToPageHandler(scope = scope, pagerState = pagerState))
                        // Each page renders by building a TrackPageContent and calling Content
                        // with that page's index.
                        HorizontalPager(
                            state = pagerState,
                            pageSize = PageSize.Fill,
                            pageContent = { page -> with(TrackPageContent(track, fragment, state, assetListener)) { Content(page) } }
                        )
                    } else {
                        // Tag and link clicks in the overview are routed back through the
                        // fragment.
                        TrackOverview(
                            track = track,
                            openUri = OpenUriReference(fragment),
                            openTag = OpenTagReference(fragment)
                        )
                    }
                }
            }
        }
    }
}

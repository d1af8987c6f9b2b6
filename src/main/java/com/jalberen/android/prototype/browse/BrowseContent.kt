/*
 * Renders the browse screen body as a composable that takes scaffold padding. It reads the
 * fragment's view model state and shows an empty view, a loading view or a lazy column of
 * sections, all inside a pull-to-refresh box. In the content state, each UI model becomes one or
 * two list items, usually a header followed by a body row. Those items are built by helper
 * function objects that get the fragment as their listener. The pull gesture and the indicator
 * both follow the view model's refreshState, and a pull calls loadData(true).
 */
package com.jalberen.android.prototype.browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.jalberen.android.prototype.R
import com.jalberen.android.ui.components.LoadingView
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.model.BrowseAssetUIModel
import com.jalberen.android.ui.model.BrowsePlaylistUIModel
import com.jalberen.android.ui.model.BrowsePlaylistsUIModel
import com.jalberen.android.ui.model.BrowseResourceUIModel
import com.jalberen.android.ui.model.BrowseTrackUIModel

import timber.log.Timber

/**
 * The size parameters are plain floats that are turned into dp where they are used. The same
 * listState drives the column and is also handed to the background item.
 */
@ExperimentalMaterialApi
internal class BrowseContent(
    private val fragment: BrowseComposeFragment,
    private val hasBackground: Boolean,
    private val listState: LazyListState,
    private val screenWidth: Float,
    private val ratioHeight: Float,
    private val browsePadding: Float,
    private val browseHeight: Float,
    private val itemSpacing: Float,
    private val trackListener: BrowseTrackListener
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The view state is collected with the lifecycle, so collection pauses while the fragment
        // is below STARTED. Each new state recomposes this function.
        val viewState by fragment.viewModel.state.collectAsStateWithLifecycle()
        // refreshState is read during composition and also feeds the indicator below. Passing true
        // to loadData marks the load as a user-triggered refresh.
        val pullRefreshState = rememberPullRefreshState(
            refreshing = fragment.viewModel.refreshState.value,
            onRefresh = { fragment.viewModel.loadData(true) })

        // The pull gesture is disabled while the state is Loading, so a refresh cannot start on
        // top of a load that is already running.
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .pullRefresh(
                    state = pullRefreshState,
                    enabled = viewState !is BrowseComposeViewModel.State.Loading
                )
        ) {
            // Binding the state to a local value lets the Content branch smart-cast and read
            // state.models.
            when (val state = viewState) {
                BrowseComposeViewModel.State.Empty -> EmptyView(modifier = Modifier.fillMaxSize(),
                    titleRes = R.string.browse_empty_heading_nocontent,
                    subtitleRes = R.string.browse_empty_message_nocontent)

                BrowseComposeViewModel.State.Loading -> LoadingView()

                is BrowseComposeViewModel.State.Content -> LazyColumn(
                    modifier = Modifier,
                    listState,
                    contentPadding = if (hasBackground) {
                        // With a background, only bottom padding is applied, so the background
                        // item sits flush with the top edge. Without one, the list is padded on
                        // both ends.
                        PaddingValues(bottom = 16.dp)
                    } else {
                        PaddingValues(vertical = 16.dp)
                    },
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // This qualified reference reads the class property from inside the
                    // LazyListScope lambda. The background is always item 0 when it is present.
                    if (this@BrowseContent.hasBackground) item(
                        content = BrowseBackground(screenWidth = screenWidth, listState = listState)
                    )
                    // Sections are added in the same order as the models. Each model type adds a
                    // fixed number of items, or none when its list is empty.
                    state.models.forEach { model ->
                        when (model) {
                            is BrowseResourceUIModel -> item(
                                content = BrowseResourceItem(
                                    model = model,
                                    ratioHeight = ratioHeight,
                                    listener = fragment
                                )
                            )

                            is BrowsePlaylistUIModel -> {
                                // A playlist takes two list items, its header and then its items
                                // row.
                                item(content = BrowsePlaylistHeader(model, fragment))
                                item(content = BrowsePlaylistItems(ratioHeight, model, fragment))
                            }

                            is BrowsePlaylistsUIModel ->
                                item {
                                    // The helper returns a composable function object, which is
                                    // called immediately with the item's LazyItemScope.
                                    BrowseRowSection(
                                        ratioHeight = ratioHeight.dp,
                                        browsePadding = browsePadding.dp,
                                        model = model,
                                        fragment = fragment
                                    )(this)
                                }

                            is BrowseTrackUIModel -> if (model.tracks.isNotEmpty()) {
                                // Track sections are added only when they have tracks, so an empty
                                // track model leaves no header behind.
                                item { BrowseTrackHeader(model, fragment)(this) }
                                item {
                                    TrackRow(
                                        browseHeight = browseHeight,
                                        browsePadding = browsePadding,
                                        itemSpacing = itemSpacing,
                                        item = model,
                                        fragment = fragment,
                                        trackListener = trackListener
                                    )(this)
                                }
                            }

                            is BrowseAssetUIModel -> if (model.assets.isNotEmpty()) {
                                // This check only logs. Assets whose track is null are still
                                // passed to the row below.
                                if (model.assets.any { it.asset.track == null }) {
                                    Timber.d("onViewCreated ")
                                }
                                item { BrowseHeaderItem(model)(this) }
                                item {
                                    // The nested horizontal row gets a fixed height of
                                    // browseHeight dp, because it cannot size itself by measuring
                                    // inside the vertical list.
                                    LazyRow(
                                        modifier = Modifier
                                            .height(height = browseHeight.dp)
                                            .fillMaxWidth(),
                                        contentPadding = PaddingValues(horizontal = browsePadding.dp),
                                        horizontalArrangement = Arrangement.spacedBy(itemSpacing.dp),
                                        content = AssetRowListContent(model, fragment)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The indicator is declared after the content inside the Box, so it draws on top,
            // pinned to the top center.
            PullRefreshIndicator(
                refreshing = fragment.viewModel.refreshState.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

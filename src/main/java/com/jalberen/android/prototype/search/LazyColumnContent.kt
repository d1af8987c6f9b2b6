/*
 * Turns one search state into lazy list items. Empty, initial and loading states each add a single
 * fixed item. Content adds one row per track, keyed by track id and drawn by a shared
 * TrackItemContent.
 */
package com.jalberen.android.prototype.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope

/**
 * Implemented as a function of the list scope so the caller can apply it directly to the
 * LazyColumn's builder.
 */
internal class LazyColumnContent(
    private val state: SearchComposeViewModel.State,
    private val fragment: SearchComposeFragment,
    private val listener: TrackListener,
    private val columnScope: ColumnScope,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        when (state) {
            SearchComposeViewModel.State.Empty -> scope.item(content = ComposableSingletons.SearchComposeFragmentKt.noResultsContent)
            SearchComposeViewModel.State.Initial -> scope.item(content = ComposableSingletons.SearchComposeFragmentKt.searchStartContent)
            // The outer Column scope is used here because a lazy item has no ColumnScope of its
            // own.
            SearchComposeViewModel.State.Loading -> scope.item { columnScope.LoadingStateContent() }
            is SearchComposeViewModel.State.Content -> {
                val tracks = state.tracks
                val itemContent = TrackItemContent(tracks, fragment, listener)
                // Keys must be unique, so two tracks with the same id would break the list; stable
                // keys keep row identity across updates.
                scope.items(
                    key = { index -> tracks[index].track.id },
                    itemContent = { index -> itemContent.apply { invoke(index) } },
                    count = tracks.size,
                )
            }
        }
    }
}

/*
 * Draws one track row chosen by index. Click handling comes from the fragment, the lock flag comes
 * from its track view model, and row actions go to the shared listener.
 */
package com.jalberen.android.prototype.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalberen.android.ui.components.TrackListItem
import com.jalberen.android.ui.model.TrackUIModel

internal class TrackItemContent(
    private val items: List<TrackUIModel>,
    private val fragment: SearchComposeFragment,
    private val listener: TrackListener
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index comes from the list's count, so it stays within the bounds of items.
        val data = items[index]
        TrackListItem(
            model = data,
            onClick = fragment.TrackClickAction(data),
            isLocked = fragment.trackViewModel.isLocked(data.track),
            listener = listener
        )
    }
}

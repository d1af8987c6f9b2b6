/*
 * Builds one horizontally scrolling row of tracks inside the browse list; sizes arrive as plain
 * floats, become dp here, and the items come from TrackRowListContent.
 */
package com.jalberen.android.prototype.browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalberen.android.ui.model.BrowseUIModel

internal class TrackRow(
    private val browseHeight: Float,
    private val browsePadding: Float,
    private val itemSpacing: Float,
    private val item: BrowseUIModel,
    private val fragment: BrowseComposeFragment,
    private val trackListener: BrowseTrackListener
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Height is fixed at browseHeight dp and the width fills the parent; for example, 200f
        // gives a row 200 dp tall.
        val modifier = Modifier.height(this.browseHeight.dp).fillMaxWidth()
        // Padding applies to both horizontal edges, while spacedBy puts itemSpacing only between
        // neighbouring tracks, not at the ends.
        LazyRow(
            modifier = modifier,
            contentPadding = PaddingValues(horizontal = this.browsePadding.dp),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing.dp),
            content = TrackRowListContent(item, fragment, trackListener)
        )
    }
}

/*
 * Fills a lazy row with the tracks of one browse section; the section is cast to the track
 * variant, and one BrowseTrackItemContent draws each index.
 */
package com.jalberen.android.prototype.browse

import androidx.compose.foundation.lazy.LazyListScope
import com.jalberen.android.ui.model.BrowseTrackUIModel
import com.jalberen.android.ui.model.BrowseUIModel

internal class TrackRowListContent(
    private val item: BrowseUIModel,
    private val fragment: BrowseComposeFragment,
    private val trackListener: BrowseTrackListener
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val items = (item as BrowseTrackUIModel).tracks
        val content = BrowseTrackItemContent(items, fragment, item, trackListener)
        // With no keys, each item is identified by its position, and every track gets the same
        // null content type.
        scope.items(
            count = items.size,
            key = null,
            contentType = ItemContentTypeFunction(
                contentType = NullContentType,
                items = items
            ),
            itemContent = { index -> content(this, index) }
        )
    }

}

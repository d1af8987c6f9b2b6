/*
 * Renders one track cell of a lazy row by looking up the track at the given index and asking the
 * fragment's track view model whether it is locked.
 */
package com.jalberen.android.prototype.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalberen.android.ui.components.BrowseTrackItem
import com.jalberen.android.ui.model.BrowseUIModel
import com.jalberen.android.ui.model.TrackUIModel

class BrowseTrackItemContent(
    private val items: List<TrackUIModel>,
    private val fragment: BrowseComposeFragment,
    private val rowModel: BrowseUIModel,
    private val trackListener: BrowseTrackListener
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val model = this.items[index]
        // The lock check runs each time this cell composes; play goes through PlayTrackAction, and
        // other events go through the shared listener.
        BrowseTrackItem(Modifier, this.rowModel.displayMode, model, false,
            this.fragment.trackViewModel.isLocked(model.track), false,
            PlayTrackAction(this.rowModel, model, this.fragment), this.trackListener)
    }

}

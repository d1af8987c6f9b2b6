/*
 * Renders one asset cell of a lazy row: given an index, it takes the item at that position as an
 * asset model and draws it, wiring both the click action and the listener to the same playback
 * helper.
 */
package com.jalberen.android.prototype.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.ui.components.BrowseAssetItem
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.model.BrowseAssetUIModel
import com.jalberen.android.ui.model.BrowseUIModel

internal class AssetRowItemContent(
    private val items: List<Any>,
    private val rowModel: BrowseUIModel,
    private val fragment: BrowseComposeFragment
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws a cast error if the list holds anything other than asset models at this index.
        val model = this.items[index] as AssetUIModel
        // rowModel must be a BrowseAssetUIModel. The history flag is true only when its type is
        // History.
        BrowseAssetItem(
            Modifier,
            this.rowModel.displayMode, model,
            (this.rowModel as BrowseAssetUIModel).type == BrowseItem.Type.History,
            false,
            PlayAssetAction(this.fragment, model),
            AssetRowActions(this.fragment, model)
        )
    }
}

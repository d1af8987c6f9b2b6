package com.jalberen.android.prototype.browse

import androidx.compose.foundation.lazy.LazyListScope
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.model.BrowseAssetUIModel
import com.jalberen.android.ui.model.BrowseUIModel

internal class AssetRowListContent(
    private val item: BrowseUIModel,
    private val fragment: BrowseComposeFragment
) : Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        // Throws ClassCastException for any item that is not a BrowseAssetUIModel.
        val items = (item as BrowseAssetUIModel).assets
        val content = AssetRowItemContent(items, item, fragment)
        // Null keys make position the item's identity. NullContentType gives every asset the same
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

    companion object {
        // Resumes from the saved history progress when the asset has one.
        fun playAsset(
            fragment: BrowseComposeFragment,
            model: AssetUIModel
        ) {
            // The progress is null when the asset has no saved history.
            fragment.playerViewModel.playAsset(
                model.asset, model.history?.progress
            )
        }
    }
}

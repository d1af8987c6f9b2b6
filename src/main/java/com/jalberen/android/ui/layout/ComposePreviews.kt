/*
 * Stacks the track and asset row composables in one scrolling column so they can be compared in a
 * single IDE preview. Each sample model is read once from its preview provider and passed to both
 * the list row and the browse row that show it.
 */
package com.jalberen.android.ui.layout

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.ui.components.AssetListItemPreview
import com.jalberen.android.ui.components.BrowseAssetItem
import com.jalberen.android.ui.components.BrowseTrackItem
import com.jalberen.android.ui.components.TrackListItemPreview
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.util.AssetUIModelPreviewProvider
import com.jalberen.android.ui.util.TrackUIModelPreviewProvider

@Composable
internal fun ComposePreviews() {
    // Reading the model once means both track rows get the same data, so any difference between
    // them comes from the composable alone.
    val trackModel = TrackUIModelPreviewProvider.model
    val assetModel = AssetUIModelPreviewProvider.model

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        // Rows render in the order they are added here, from top to bottom.
        item {
            TrackListItemPreview(trackModel)
        }
        item {
            AssetListItemPreview(assetModel)
        }
        item {
            // Both browse items use Square mode, so they can be compared directly.
            BrowseAssetItem(
                assetModel = assetModel,
                displayMode = BrowseItem.DisplayMode.Square,
                actions = AssetUIModelPreviewProvider.actionsListener,
            )
        }
        item {
            BrowseTrackItem(
                model = trackModel,
                displayMode = BrowseItem.DisplayMode.Square,
                listener = TrackUIModelPreviewProvider.actionsListener,
            )
        }
    }
}

/**
 * The preview tool renders this wrapper, which places the column inside PreviewContainer.
 */
@Preview
@Composable
fun ComposePreviewsPreview() = PreviewContainer { ComposePreviews() }

/*
 * A titled list of asset UI models with its browse item type, plus the display mode BrowseUIModel
 * requires.
 */
package com.jalberen.android.ui.model

import com.jalberen.android.player.model.BrowseItem

data class BrowseAssetUIModel(
    val title: String,
    val assets: List<AssetUIModel>,
    val type: BrowseItem.Type,
    override val displayMode: BrowseItem.DisplayMode,
) : BrowseUIModel

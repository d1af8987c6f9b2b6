package com.jalberen.android.ui.model

import com.jalberen.android.player.model.BrowseItem

/**
 * One row of the browse screen; every row says how its items are drawn.
 */
interface BrowseUIModel {
    val displayMode: BrowseItem.DisplayMode
}

/*
 * Holds one browse resource and its item type, shown under a display mode as a BrowseUIModel
 * entry.
 */
package com.jalberen.android.ui.model

import com.jalberen.android.player.model.BrowseItem

data class BrowseResourceUIModel(
    val type: BrowseItem.Type,
    val resource: BrowseItem.Resource,
    override val displayMode: BrowseItem.DisplayMode
) : BrowseUIModel

/*
 * Lists the text rule keys answered by TrackRules.text; CreatedOn and ImageUrl carry parameters
 * that pick the date style or the image.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.player.model.BrowseItem

sealed interface TrackStrings : UIRule.Text {
    object CreatorThumbnail : TrackStrings
    object AssetCount : TrackStrings
    data class CreatedOn(val asRelativeDate: Boolean = false) : TrackStrings
    data class ImageUrl(val displayMode: BrowseItem.DisplayMode) : TrackStrings
}

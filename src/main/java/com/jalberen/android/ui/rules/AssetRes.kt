/*
 * Resource rule keys for an asset; PlayButtonIcon carries the player UI model.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.ui.model.PlayerUIModel

sealed interface AssetRes : UIRule.Res {
    object ContentTypeIcon : AssetRes

    data class PlayButtonIcon(val data: PlayerUIModel) : AssetRes
}

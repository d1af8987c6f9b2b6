/*
 * Text rule key for a download's label, carrying the asset it describes.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.player.model.Asset

sealed interface AssetDownloadStrings : UIRule.Text {

    data class Text(val asset: Asset) : AssetDownloadStrings
}

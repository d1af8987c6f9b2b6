package com.jalberen.android.ui.rules

/**
 * Icon gives the drawable for the download's state, Tint its colour.
 */
sealed interface AssetDownloadRes : UIRule.Res {
    object Icon : AssetDownloadRes
    object Tint : AssetDownloadRes
}

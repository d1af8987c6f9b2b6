package com.jalberen.android.ui.rules

sealed interface AssetDownloadBool : UIRule.Bool {
    object ShowIcon : AssetDownloadBool
    object ShowRefresh : AssetDownloadBool
    object ShowDelete : AssetDownloadBool
    object IsDownloading : AssetDownloadBool
    object IsRemoved : AssetDownloadBool
}

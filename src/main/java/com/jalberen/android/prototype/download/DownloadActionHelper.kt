package com.jalberen.android.prototype.download

import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.AssetDownloadHelper.AssetDownload
import com.jalberen.android.player.model.Asset
import javax.inject.Inject

/**
 * The download toggle of an asset: starts its download, or removes the download it has. Progress
 * and results arrive through AssetDownloadHelper.downloadChanged.
 */
class DownloadActionHelper @Inject constructor() {

    /** assetDownload is the asset's download as last seen; null asks the downloaders. */
    suspend fun handleBinaryToggleAction(asset: Asset, assetDownload: AssetDownload?) {
        val download = assetDownload ?: AssetDownloadHelper.getDownloadedAsset(asset)
        if (download == null || download.state == AssetDownloadHelper.State.FAILED) {
            AssetDownloadHelper.startDownload(asset)
        } else {
            AssetDownloadHelper.clearDownload(asset)
        }
    }
}

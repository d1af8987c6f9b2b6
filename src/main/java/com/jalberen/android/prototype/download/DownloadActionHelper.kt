package com.jalberen.android.prototype.download

import android.content.Context
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.AssetDownloadHelper.AssetDownload
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.R
import javax.inject.Inject

/**
 * The download toggle of an asset: starts its download, or removes the download it has. Progress
 * and results arrive through AssetDownloadHelper.downloadChanged.
 */
class DownloadActionHelper @Inject constructor() {

    /**
     * What a toggle did, with the notice that tells the user.
     */
    enum class ToggleResult(private val label: Int) {
        Started(R.string.details_notice_download_started),
        Removed(R.string.details_notice_download_removed);

        fun getInfoLabel(context: Context): String = context.getString(label)
    }

    /** assetDownload is the asset's download as last seen; null asks the downloaders. */
    suspend fun handleBinaryToggleAction(asset: Asset, assetDownload: AssetDownload?): ToggleResult {
        val download = assetDownload ?: AssetDownloadHelper.getDownloadedAsset(asset)
        return if (download == null || download.state == AssetDownloadHelper.State.FAILED) {
            AssetDownloadHelper.startDownload(asset)
            ToggleResult.Started
        } else {
            AssetDownloadHelper.clearDownload(asset)
            ToggleResult.Removed
        }
    }

    fun refreshDownload(asset: Asset) = AssetDownloadHelper.refreshDownload(asset)

    fun deleteDownload(asset: Asset) = AssetDownloadHelper.clearDownload(asset)
}

package com.jalberen.android.prototype.ebook

import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Track

/**
 * [true] if the asset is downloaded
 */
suspend fun Asset.downloadCompleted(): Boolean {
    val download = AssetDownloadHelper.getDownloadedAsset(this)
    // A missing download record counts as not completed.
    return download?.state == AssetDownloadHelper.State.COMPLETED
}

/**
 * [true] if its first asset is downloaded
 */
suspend fun Track.downloadCompleted(): Boolean {
    // Throws if the track has no assets.
    return assets[0].downloadCompleted()
}

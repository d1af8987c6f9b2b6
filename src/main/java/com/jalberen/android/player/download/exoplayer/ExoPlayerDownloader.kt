package com.jalberen.android.player.download.exoplayer

import com.jalberen.android.player.download.AssetDownloadHelper
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.Download.STATE_COMPLETED
import com.google.android.exoplayer2.offline.Download.STATE_DOWNLOADING
import com.google.android.exoplayer2.offline.Download.STATE_FAILED
import com.google.android.exoplayer2.offline.Download.STATE_QUEUED
import com.google.android.exoplayer2.offline.Download.STATE_REMOVING
import com.google.android.exoplayer2.offline.Download.STATE_RESTARTING
import com.google.android.exoplayer2.offline.Download.STATE_STOPPED

import timber.log.Timber

private fun Download.toAssetDownload(): AssetDownloadHelper.AssetDownload {
    Timber.d("🪲 creating ... id:${request.id} state:$state bytesDownloaded:${bytesDownloaded} percentDownloaded:$percentDownloaded contentLength:$contentLength")
    // Total size is inferred from progress, e.g. 5,000,000 bytes at 25% gives 20,000,000. At zero
    // percent it would divide by zero, so -1 marks the size as unknown.
    val totalSizeBytes = if (percentDownloaded == 0f) {
        -1L //unknown length
    } else {
        (bytesDownloaded.toFloat() / (percentDownloaded / 100f)).toLong()
    }
    return AssetDownloadHelper.AssetDownload(
        assetId = request.id,
        state = convertState(),
        bytesDownloaded = bytesDownloaded,
        assetSizeBytes = totalSizeBytes,
        downloadPercentage = percentDownloaded,
        downloadUrl = "hls-url"
    )
}

/**
 * Both STATE_DOWNLOADING and STATE_RESTARTING map to DOWNLOADING, and STATE_STOPPED maps to
 * PAUSED. Any other state value throws RuntimeException.
 */
private fun Download.convertState(): AssetDownloadHelper.State {
    return when (state) {
        STATE_DOWNLOADING -> AssetDownloadHelper.State.DOWNLOADING
        STATE_FAILED -> AssetDownloadHelper.State.FAILED
        STATE_REMOVING -> AssetDownloadHelper.State.REMOVING
        STATE_COMPLETED -> AssetDownloadHelper.State.COMPLETED
        STATE_STOPPED -> AssetDownloadHelper.State.PAUSED
        STATE_QUEUED -> AssetDownloadHelper.State.QUEUED
        STATE_RESTARTING -> AssetDownloadHelper.State.DOWNLOADING
        else -> throw RuntimeException()
    }
}

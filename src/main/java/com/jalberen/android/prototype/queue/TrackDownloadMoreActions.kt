package com.jalberen.android.prototype.queue

import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.room.AppDatabase
import com.jalberen.android.prototype.room.models.AssetDb.Companion.fromDbItem
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * The download sheet's actions on a download known by its id: the asset (and so its downloader)
 * is the one the app database keeps for that id; nothing happens for an asset it does not know.
 * They finish also when the caller's scope ends: the sheet closes (and its view model is cleared)
 * right after asking.
 */
suspend fun AssetDownloadHelper.removeDownloadOfAudioTrackSync(
    downloadId: String,
    playerManager: JalberenPlayerManager,
    database: AppDatabase
) = withContext(NonCancellable) {
    val asset = database.assetsDao().getAsset(downloadId.toLong())?.fromDbItem() ?: return@withContext
    playerManager.assetDownloadHelper.clearDownload(asset)
}

/**
 * Pauses (paused = true) or resumes the download.
 */
suspend fun AssetDownloadHelper.setPauseDownloadOfAudioTrackSync(
    downloadId: String,
    paused: Boolean,
    playerManager: JalberenPlayerManager,
    database: AppDatabase
) = withContext(NonCancellable) {
    val asset = database.assetsDao().getAsset(downloadId.toLong())?.fromDbItem() ?: return@withContext
    if (paused) {
        playerManager.assetDownloadHelper.pauseDownload(asset)
    } else {
        playerManager.assetDownloadHelper.resumeDownload(asset)
    }
}

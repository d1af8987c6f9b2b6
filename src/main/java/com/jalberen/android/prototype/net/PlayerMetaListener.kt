/*
 * Links the player library's MetaListener hooks to the backend and to local storage. At start,
 * onInitialize rebuilds the saved queue by fetching each item's track again, then saves every
 * later player state. A stream URL comes from a file the player's downloader holds, or else from
 * the backend for the user authUser returns at that moment. Progress pings are sent
 * fire-and-forget on the app scope. fetchAsset and the queue restore both use fetchAssetOrThrow.
 */
package com.jalberen.android.prototype.net

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import com.google.android.exoplayer2.util.Util
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.meta.MetaListener
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.StreamUrl
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.player.player.QueueSnapshotHelper
import com.jalberen.android.player.player.ReqHolder
import com.jalberen.android.player.rest.Report
import com.jalberen.android.shared.model.AuthUser
import com.jalberen.android.shared.util.CoroutineUtils
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * The app's side of the player: stream URLs from the backend for the signed-in user, files the
 * app downloaded itself, progress pings to POST /api/pings/, and the queue kept across starts.
 */
class PlayerMetaListener(
    appContext: Context,
    private val api: JalberenApi,
    private val sessionId: String,
    private val coroutineUtils: CoroutineUtils,
    private val queueSnapshotHelper: QueueSnapshotHelper,
    private val authUser: () -> AuthUser?,
) : MetaListener(appContext) {

    /**
     * The restore must come first. Collecting playerInfo.asFlow() suspends for as long as the
     * calling coroutine lives, so no code after it would run.
     */
    override suspend fun onInitialize(playerManager: JalberenPlayerManager) {
        queueSnapshotHelper.read()?.let { snapshot ->
            val assets = snapshot.items.mapNotNull { fetchAssetNow(it.trackId, it.assetId) }
            // If no asset could be fetched, the queue and position are left untouched.
            if (assets.isNotEmpty()) {
                playerManager.setQueue(assets)
                snapshot.activeAssetId?.let { playerManager.jumpToQueueAsset(it, snapshot.positionMs) }
            }
        }
        // The current state is collected first, then every change, and each one overwrites the
        // saved snapshot.
        playerManager.playerInfo.asFlow().collect { queueSnapshotHelper.save(it) }
    }

    override suspend fun requestStreamUrl(asset: Asset, forDownload: Boolean): StreamUrl {
        // an asset the player's downloader holds plays from there
        if (!forDownload && AssetDownloadHelper.assetDownloaded(asset)) {
            // Only the URL is filled in. A download request skips this branch and always goes to
            // the backend.
            return StreamUrl(asset.downloadedTrackDownloadUrl(), null, null, null)
        }
        // With no signed-in user, the request fails with this exception instead of calling the
        // backend.
        val user = authUser() ?: throw IllegalStateException("no signed-in user for a stream url")
        return api.getStreamUrl(asset.downloadUrl, user.uid, asset.mediaType)
    }

    /**
     * A file the app's own downloader keeps for the asset ("file-url" downloads). Blocks on the
     * downloader's database: the player asks off the main thread.
     */
    override fun getExternallyDownloadedSource(asset: Asset): File? {
        // Any other download type returns null without touching the downloader's database.
        if (asset.downloadType != FILE_DOWNLOAD_TYPE) return null
        val path = runBlocking { AssetDownloadHelper.getDownloadedAssetPath(asset) }
        // A recorded path whose file no longer exists also gives null.
        return path?.let(::File)?.takeIf { it.exists() }
    }

    override fun pingPlaybackProgress(report: Report) {
        // With no signed-in user, the ping is dropped without any log.
        val user = authUser() ?: return
        // The ping is launched on the app scope, so it outlives whoever reported the progress.
        coroutineUtils.appScope.launch {
            try {
                api.pingPlaybackProgressAsync(ReportingPing.create(report, sessionId, user))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the scope can still stop. Other errors are logged
                // once and the ping is not retried.
                throw e
            } catch (e: Exception) {
                Timber.w(e, "ping of track ${report.trackId} not sent")
            }
        }
    }

    override fun provideUserAgent(): String = Util.getUserAgent(appContext, USER_AGENT_APP)

    /**
     * The liveData block runs once something observes it. It emits Loading and then a single
     * Success or Failure.
     */
    override fun fetchAsset(trackId: String, assetId: String): LiveData<ReqHolder<Asset>> = liveData {
        emit(ReqHolder.Loading)
        emit(
            try {
                ReqHolder.Success(fetchAssetOrThrow(trackId, assetId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ReqHolder.Failure(e)
            }
        )
    }

    /**
     * The restore uses this form so that one failed item logs and yields null instead of ending
     * the whole restore.
     */
    private suspend fun fetchAssetNow(trackId: String, assetId: String): Asset? = try {
        fetchAssetOrThrow(trackId, assetId)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Timber.w(e, "asset $assetId of track $trackId not fetched")
        null
    }

    private suspend fun fetchAssetOrThrow(trackId: String, assetId: String): Asset {
        val track = api.fetchTrackAsync(trackId)
        // If the track has no asset with this id, first throws, and the callers turn that into
        // Failure or null. Setting track on the asset lets screens read the creator and thumbnail
        // from it.
        return track.assets.first { it.id() == assetId }.also { it.track = track }
    }

    private companion object {
        const val FILE_DOWNLOAD_TYPE = "file-url"
        const val USER_AGENT_APP = "Jalberen"
    }
}

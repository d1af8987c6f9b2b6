/*
 * Adapts ExoPlayer's DownloadManager to the AssetDownloader contract for "hls-url" assets.
 * startDownload resolves a stream URL through the injected getStreamUrl function and sends an add
 * request to AssetDownloadService. The listener registered in init converts each DownloadManager
 * change or removal into an AssetDownload and posts it to the LiveData the caller supplied.
 * Because DownloadManager reports only state transitions, pollProgress keeps posting progress once
 * a second while any download is active. setGetStreamUrl must be called before startDownload, and
 * nothing is posted until the LiveData setters have been called.
 */
package com.jalberen.android.player.download.exoplayer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.AssetDownloadHelper.AssetDownload
import com.jalberen.android.player.download.AssetDownloadService
import com.jalberen.android.player.download.AssetDownloader
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.StreamUrl
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.Download.STATE_COMPLETED
import com.google.android.exoplayer2.offline.Download.STATE_DOWNLOADING
import com.google.android.exoplayer2.offline.Download.STATE_FAILED
import com.google.android.exoplayer2.offline.Download.STATE_QUEUED
import com.google.android.exoplayer2.offline.Download.STATE_REMOVING
import com.google.android.exoplayer2.offline.Download.STATE_RESTARTING
import com.google.android.exoplayer2.offline.Download.STATE_STOPPED
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Maps a DownloadManager record to the helper's model, using the request id as the asset id and
 * always tagging it with hlsUrlDownloadType. contentLength is the size derived from progress, not
 * Download.contentLength.
 */
private fun Download.toAssetDownload(): AssetDownloadHelper.AssetDownload {
    Timber.d("🪲 creating ... id:${request.id} state:$state bytesDownloaded:${bytesDownloaded} percentDownloaded:$percentDownloaded contentLength:$contentLength")
    // Total size is inferred from progress, e.g. 5,000,000 bytes at 25% gives 20,000,000. At zero
    // percent it would divide by zero, and an unset percentage is -1, so -1 marks the size as
    // unknown.
    val totalSizeBytes = if (percentDownloaded <= 0f) {
        -1L //unknown length
    } else {
        (bytesDownloaded.toFloat() / (percentDownloaded / 100f)).toLong()
    }
    return AssetDownloadHelper.AssetDownload(
        assetId = request.id,
        state = convertState(),
        bytesDownloaded = bytesDownloaded,
        contentLength = totalSizeBytes,
        percentDownloaded = percentDownloaded,
        downloadType = hlsUrlDownloadType
    )
}

/**
 * STATE_RESTARTING is reported as DOWNLOADING and STATE_STOPPED as PAUSED. Any other state value
 * throws, and that exception reaches the listener, the poll loop or the index reads that called
 * it.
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

/**
 * Serves as both this downloader's supportedDownloadType and the downloadType of every
 * AssetDownload it emits.
 */
const val hlsUrlDownloadType = "hls-url"

/**
 * Downloads "hls-url" assets with ExoPlayer's DownloadManager, run by AssetDownloadService. A
 * finished download is played from the download cache through its "downloaded:<assetId>" URL.
 */
class ExoPlayerDownloader(
    private val context: Context,
    private val downloadManager: DownloadManager,
) : AssetDownloader {

    /**
     * Reading this before setGetStreamUrl has run throws UninitializedPropertyAccessException, so
     * startDownload depends on that setter being called first.
     */
    private lateinit var getStreamUrl: suspend (Asset) -> StreamUrl?
    private var downloadChanged: MutableLiveData<AssetDownload>? = null
    private var downloadRemoved: MutableLiveData<AssetDownload>? = null
    // DownloadManager is used on the main thread only; its index is read on IO.
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Holds the single progress loop, so that repeated change events do not start a second poller.
     */
    private var progressPollJob: Job? = null

    override val supportedDownloadType = hlsUrlDownloadType

    init {
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(
                downloadManager: DownloadManager,
                download: Download,
                finalException: Exception?
            ) {
                // postValue lets this work from any thread. Every change, including one that
                // starts a download, kicks off polling so that progress keeps flowing between
                // state changes.
                downloadChanged?.postValue(download.toAssetDownload())
                pollProgress()
            }

            override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
                downloadRemoved?.postValue(download.toAssetDownload())
            }
        })
    }

    override fun setDownloadChangedLiveData(liveData: MutableLiveData<AssetDownload>) {
        downloadChanged = liveData
    }

    override fun setDownloadRemovedLiveData(liveData: MutableLiveData<AssetDownload>) {
        downloadRemoved = liveData
    }

    override fun setGetStreamUrl(getStreamUrl: suspend (asset: Asset) -> StreamUrl?) {
        this.getStreamUrl = getStreamUrl
    }

    override fun startDownload(asset: Asset) {
        scope.launch {
            val streamUrl = getStreamUrl(asset)
            // A missing URL or a URL with an error posts FAILED with zero sizes and the error
            // text, which is empty when the URL is null. No request is sent to the service.
            if (streamUrl == null || streamUrl.hasError()) {
                downloadChanged?.postValue(
                    AssetDownload(
                        assetId = asset.id(),
                        state = AssetDownloadHelper.State.FAILED,
                        bytesDownloaded = 0,
                        contentLength = 0,
                        downloadType = supportedDownloadType,
                        error = streamUrl?.error.orEmpty()
                    )
                )
                return@launch
            }
            // The asset id becomes the request id, which is how toAssetDownload maps
            // DownloadManager records back to assets.
            val request = DownloadRequest.Builder(asset.id(), Uri.parse(streamUrl.key))
                .setMimeType(asset.mediaType)
                .build()
            DownloadService.sendAddDownload(context, AssetDownloadService::class.java, request, false)
        }
    }

    /**
     * DownloadManager reports state changes only; while downloads run, their progress is posted
     * once a second.
     */
    private fun pollProgress() {
        // Returns early when a loop is already running; a finished loop is replaced by a new one.
        if (progressPollJob?.isActive == true) return
        progressPollJob = scope.launch {
            // Each pass posts every current download, including queued or stopped ones. The loop
            // ends once none is in STATE_DOWNLOADING and is restarted by the next change event.
            while (downloadManager.currentDownloads.any { it.state == STATE_DOWNLOADING }) {
                downloadManager.currentDownloads.forEach { downloadChanged?.postValue(it.toAssetDownload()) }
                delay(1000L)
            }
        }
    }

    /**
     * Returns null when the index holds no record for the id.
     */
    override suspend fun getDownloadedAsset(assetId: String): AssetDownload? = withContext(Dispatchers.IO) {
        downloadManager.downloadIndex.getDownload(assetId)?.toAssetDownload()
    }

    /**
     * Only a COMPLETED record yields the cache URL; a missing record or any other state gives
     * null.
     */
    override suspend fun getDownloadedAssetPath(asset: Asset): String? =
        if (getDownloadedAsset(asset.id())?.state == AssetDownloadHelper.State.COMPLETED) {
            asset.downloadedTrackDownloadUrl()
        } else {
            null
        }

    override suspend fun getDownloadedAssets(): List<AssetDownload> = withContext(Dispatchers.IO) {
        // use closes the cursor even if a conversion throws.
        downloadManager.downloadIndex.getDownloads().use { cursor ->
            val downloads = mutableListOf<AssetDownload>()
            while (cursor.moveToNext()) {
                downloads.add(cursor.download.toAssetDownload())
            }
            downloads
        }
    }

    override fun pauseDownload(assetId: String) {
        // A non-zero stop reason puts the download into STATE_STOPPED, which is reported as
        // PAUSED.
        DownloadService.sendSetStopReason(context, AssetDownloadService::class.java, assetId, stopReasonPaused, false)
    }

    override fun resumeDownload(assetId: String) {
        // Clearing the stop reason lets DownloadManager queue the download again.
        DownloadService.sendSetStopReason(context, AssetDownloadService::class.java, assetId, Download.STOP_REASON_NONE, false)
    }

    override fun refreshDownload(asset: Asset) {
        scope.launch {
            // Re-posts the stored record so observers catch up; nothing is posted if the index has
            // no record for the asset.
            getDownloadedAsset(asset.id())?.let { downloadChanged?.postValue(it) }
        }
    }

    override fun pauseDownloads() {
        // Pauses the whole manager, separately from per-download stop reasons; areDownloadsPaused
        // reflects this flag.
        DownloadService.sendPauseDownloads(context, AssetDownloadService::class.java, false)
    }

    override fun resumeDownloads() {
        DownloadService.sendResumeDownloads(context, AssetDownloadService::class.java, false)
    }

    /**
     * Read on Main to match the main-thread-only use of DownloadManager.
     */
    override suspend fun areDownloadsPaused(): Boolean = withContext(Dispatchers.Main) {
        downloadManager.downloadsPaused
    }

    override fun clearAllDownloads() {
        DownloadService.sendRemoveAllDownloads(context, AssetDownloadService::class.java, false)
    }

    override fun clearDownload(assetId: String) {
        // Completion is reported through onDownloadRemoved, which posts to the removed LiveData.
        DownloadService.sendRemoveDownload(context, AssetDownloadService::class.java, assetId, false)
    }

    private companion object {
        /**
         * Any stop reason other than STOP_REASON_NONE stops a download (STATE_STOPPED, shown as
         * PAUSED).
         */
        const val stopReasonPaused = 1
    }
}

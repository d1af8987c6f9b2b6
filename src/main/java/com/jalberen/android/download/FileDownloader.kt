/*
 * Downloads assets as single files through the system DownloadManager and copies each finished
 * download into the app's private files directory, keeping a database row that maps each asset id
 * to its DownloadManager id. startDownload gets a URL from the injected getStreamUrl callback,
 * enqueues it, records the mapping and restarts a loop that posts progress to downloadChanged
 * while dao.readAllInProgress returns rows. A broadcast receiver registered at construction
 * handles completion by copying the file and rewriting the row with a null download id. From then
 * on, the asset's state is read from the copied file instead of DownloadManager. setGetStreamUrl
 * must be called before startDownload, and the pause and resume calls have no effect.
 */
package com.jalberen.android.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.download.data.AssetToDownloadMapping
import com.jalberen.android.download.data.AssetToDownloadMappingDao
import com.jalberen.android.download.data.DownloadDatabase
import com.jalberen.android.player.download.AssetDownloadHelper.AssetDownload
import com.jalberen.android.player.download.AssetDownloadHelper.State
import com.jalberen.android.player.download.AssetDownloader
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.StreamUrl
import com.jalberen.android.player.util.SingletonHolder
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class FileDownloader private constructor(
    val context: Context,
) : AssetDownloader {

    /**
     * Assigned only by setGetStreamUrl; startDownload reads it inside its coroutine, so starting a
     * download before it is set throws UninitializedPropertyAccessException there.
     */
    private lateinit var getStreamUrl: suspend (Asset) -> StreamUrl?
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Null until set, and every post uses a safe call, so events raised before
     * setDownloadChangedLiveData are silently dropped.
     */
    private var downloadChanged: MutableLiveData<AssetDownload>? = null
    private var downloadRemoved: MutableLiveData<AssetDownload>? = null
    /**
     * Holds the one polling loop; pollDownloadStatus cancels the previous job before storing a new
     * one.
     */
    private var statusPollJob: Job? = null
    private val dao: AssetToDownloadMappingDao by lazy {
        DownloadDatabase.instance(context).assetToDownloadMappingDao()
    }
    /**
     * All database, file and DownloadManager work runs on the IO dispatcher; this scope is never
     * cancelled here, so it lives as long as the singleton.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    override val supportedDownloadType = fileUrlDownloadType

    override fun pauseDownload(assetId: String) {
        // do nothing
    }

    override fun pauseDownloads() {
        // do nothing
    }

    /**
     * Goes through toAssetDownload for every row, so besides answering it can also finish
     * completed downloads or clear rows whose file is gone.
     */
    override suspend fun areDownloadsPaused(): Boolean =
        getDownloadedAssets().any { it.state == State.PAUSED }

    override fun resumeDownload(assetId: String) {
        // do nothing
    }

    override fun resumeDownloads() {
        // do nothing
    }

    override fun setGetStreamUrl(getStreamUrl: suspend (Asset) -> StreamUrl?) {
        this.getStreamUrl = getStreamUrl
    }

    override fun setDownloadChangedLiveData(downloadChanged: MutableLiveData<AssetDownload>) {
        this.downloadChanged = downloadChanged
    }

    override fun setDownloadRemovedLiveData(downloadRemoved: MutableLiveData<AssetDownload>) {
        this.downloadRemoved = downloadRemoved
    }

    init {
        // The receiver is registered once per instance and never unregistered here; it is exported
        // so the system DownloadManager broadcast can reach it.
        ContextCompat.registerReceiver(
            context,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // A broadcast without the extra yields -1, which is then looked up like any
                    // other id.
                    val downloadId = intent!!.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                    Timber.d("\uD83E\uDEB2 download completed for download id $downloadId")
                    scope.launch {
                        // Completion broadcasts for downloads with no recorded row, such as ones
                        // started elsewhere, are only logged.
                        dao.findByDownloadId(downloadId)?.let { assetToDownloadMapping ->
                            handleDownloadCompleted(assetToDownloadMapping.assetId, downloadId)
                            // The mapping still holds the old download id, which
                            // handleDownloadCompleted has just removed from DownloadManager; when
                            // the query finds no row, toAssetDownload falls back to the copied
                            // file and reports COMPLETED with the file's length.
                            downloadChanged?.postValue(assetToDownloadMapping.toAssetDownload())
                        } ?: Timber.e("\uD83E\uDEB2 Download completed without a matching track!")
                    }
                }
            },
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED
        )
        // Polling starts at construction so rows persisted from earlier runs keep reporting
        // progress; the loop stops itself once no rows are in progress.
        pollDownloadStatus()
    }

    override fun startDownload(asset: Asset) {
        scope.launch {
            // Only a row with a non-null download id counts, so an asset that already finished
            // (its id is null) is downloaded again.
            val inProgress = downloadInProgress(asset)
            if (inProgress) {
                return@launch
            }

            val streamUrl = getStreamUrl(asset)
            if (streamUrl == null) {
                // A null URL is reported as FAILED with an empty error message.
                onDownloadError(asset, "")
                return@launch
            } else if (streamUrl.hasError()) {
                onDownloadError(asset, streamUrl.error!!)
                return@launch
            }

            // The system downloads to its default location with a visible notification; the result
            // is copied into filesDir on completion.
            val id = downloadManager.enqueue(
                DownloadManager.Request(Uri.parse(streamUrl.key))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            )

            // Polling and the completion receiver find the asset only through this row.
            dao.insert(AssetToDownloadMapping(asset.id(), id))

            Timber.d("Download enqueued for asset id ${asset.id} with download id $id")
            // Restarts the loop, which may have stopped itself for lack of work, so the new
            // download gets progress updates.
            pollDownloadStatus()
        }
    }

    private fun pollDownloadStatus() {
        statusPollJob?.cancel()
        statusPollJob = scope.launch {
            while (isActive) {
                // The delay comes first, so the first report arrives one pollDelayMs after the
                // loop starts.
                delay(pollDelayMs)
                Timber.d("polling")
                val mapping = dao.readAllInProgress()
                if (mapping.isNotEmpty()) {
                    mapping.forEach {
                        downloadChanged?.postValue(it.toAssetDownload())
                    }
                } else {
                    // Cancelling its own job makes isActive false, so the while condition ends the
                    // loop and "stopped polling" is logged.
                    statusPollJob?.cancel()
                }
            }
            Timber.d("stopped polling")
        }
    }

    private suspend fun downloadInProgress(asset: Asset): Boolean {
        val assetToDownloadMapping = dao.findByAssetId(asset.id())
        return assetToDownloadMapping?.downloadId != null
    }

    override fun clearAllDownloads() {
        scope.launch {
            val downloadedFiles = dao.readAll()
            val downloadIds = downloadedFiles.mapNotNull { it.downloadId }
            // The remove call is skipped when no row holds an id; copied files in filesDir are
            // left in place, as only clearDownload deletes them.
            if (downloadIds.isNotEmpty()) downloadManager.remove(*downloadIds.toLongArray())
            dao.deleteAll()
        }
    }

    /**
     * Order is: cancel the system download, drop the row, delete the copied file, then post a
     * REMOVING placeholder to both LiveData objects.
     */
    override fun clearDownload(assetId: String) {
        scope.launch {
            val downloadId = dao.findByAssetId(assetId)?.downloadId
            if (downloadId != null) downloadManager.remove(downloadId)
            dao.deleteByAssetId(assetId)
            fileFor(assetId).delete()
            val download = assetId.partialDownloadState(State.REMOVING)
            downloadChanged?.postValue(download)
            downloadRemoved?.postValue(download)
        }
    }

    override suspend fun getDownloadedAsset(assetId: String): AssetDownload? =
        dao.findByAssetId(assetId)?.toAssetDownload()

    /**
     * The path is returned only when the resolved state is COMPLETED, meaning the file was copied
     * and still exists.
     */
    override suspend fun getDownloadedAssetPath(asset: Asset): String? =
        if (getDownloadedAsset(asset.id())?.state == State.COMPLETED) {
            fileFor(asset.id()).absolutePath
        } else {
            null
        }

    /**
     * mapNotNull drops rows that resolve to null; for a row whose file is missing, that null also
     * triggers clearDownload.
     */
    override suspend fun getDownloadedAssets(): List<AssetDownload> =
        dao.readAll().mapNotNull { it.toAssetDownload() }

    override fun refreshDownload(asset: Asset) {
        scope.launch {
            getDownloadedAsset(asset.id())?.let { download ->
                Timber.d("refreshDownload id: ${asset.id}, timestamp: ${download.timestamp}")
                downloadChanged?.postValue(download)
            }
        }
    }

    // ************************************ Private functions **************************************

    private suspend fun handleDownloadCompleted(assetId: String, downloadId: Long) {
        // Any old copy is deleted first, then the content is streamed from DownloadManager's file
        // descriptor into filesDir/FileDownloader_<assetId>.
        try {
            val file = fileFor(assetId)
            if (file.exists()) file.delete()

            downloadManager.openDownloadedFile(downloadId).use { pfd ->
                FileInputStream(pfd.fileDescriptor).use { input ->
                    FileOutputStream(file).use { output ->
                        input.copyTo(output)
                    }
                }
            }
        } catch (t: Throwable) {
            Timber.e(t)
            // clearDownload only launches a coroutine, so its row and file deletion runs
            // separately from the finally block below.
            clearDownload(assetId)
        } finally {
            // The system copy is removed whether or not the copy succeeded.
            downloadManager.remove(downloadId)
            // A null download id marks the asset as finished: downloadInProgress then returns
            // false and toAssetDownload reads the state from the file.
            dao.insert(AssetToDownloadMapping(assetId, null))
        }
    }

    private suspend fun handleDownloadFailed(assetId: String, downloadId: Long) {
        // Drops the system download and the row, so a failed asset can be started again.
        downloadManager.remove(downloadId)
        dao.deleteByAssetId(assetId)
    }

    private fun onDownloadError(asset: Asset, error: String) {
        val download = asset.id.toString().partialDownloadState(State.FAILED, error)
        downloadChanged?.postValue(download)
    }

    /**
     * Builds a placeholder with zero bytes and a null percent, for states where no byte counts are
     * known.
     */
    private fun String.partialDownloadState(state: State, error: String = "") = AssetDownload(
        assetId = this,
        state = state,
        bytesDownloaded = 0,
        percentDownloaded = null,
        contentLength = 0,
        downloadType = supportedDownloadType,
        error = error
    )

    /**
     * Returns early with DownloadManager's view when the row has an id and a status row exists;
     * otherwise it falls back to the local file.
     */
    private suspend fun AssetToDownloadMapping.toAssetDownload(): AssetDownload? {
        downloadId?.let { id -> id.toAssetDownload(assetId) }?.let { assetDownload ->
            return assetDownload
        }

        val file = fileFor(assetId)
        val downloadedAsset = if (file.exists()) {
            AssetDownload(
                assetId = assetId,
                state = State.COMPLETED,
                bytesDownloaded = file.length(),
                percentDownloaded = 100f,
                contentLength = file.length(),
                downloadType = supportedDownloadType
            )
        } else {
            null
        }
        if (downloadedAsset == null) {
            // A row with neither a live download nor a file is removed, which also posts REMOVING
            // events.
            clearDownload(assetId)
        }
        if (downloadedAsset?.state == State.FAILED) {
            downloadChanged?.postValue(downloadedAsset)
        }
        return downloadedAsset
    }

    /**
     * For example, asset id "42" resolves to filesDir/FileDownloader_42.
     */
    private fun fileFor(assetId: String) = context.filesDir.resolve(filenameFor(assetId))

    private fun filenameFor(assetId: String) = "$filenamePrefix$assetId"

    /**
     * Returns null when DownloadManager has no row for this id, and also after handling COMPLETED,
     * which leaves the caller to report from the copied file.
     */
    private suspend fun Long.toAssetDownload(assetId: String): AssetDownload? {
        downloadManager.query(DownloadManager.Query().setFilterById(this)).use { cursor ->
            if (cursor.moveToFirst()) {
                val state = mapState(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)))
                when (state) {
                    // Falls out of the when without returning, so a successful download yields
                    // null here and a COMPLETED state from the file in the caller.
                    State.COMPLETED -> handleDownloadCompleted(assetId, this)
                    State.FAILED -> {
                        handleDownloadFailed(assetId, this)
                        return assetId.partialDownloadState(State.FAILED)
                    }
                    else -> {
                        val expectedTotalBytesIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                        val totalBytesDownloadedIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                        val filePathIdx = cursor.getColumnIndex(DownloadManager.COLUMN_URI)

                        val filePath = cursor.getString(filePathIdx)
                        val expectedTotalBytes = cursor.getLong(expectedTotalBytesIdx)
                        val totalBytesDownloaded = cursor.getLong(totalBytesDownloadedIdx)

                        // For example, 25,000,000 of 100,000,000 bytes gives 25f; an unknown total
                        // of zero or less gives 0f instead of dividing by it.
                        val progress =
                            if (expectedTotalBytes <= 0L) 0f else totalBytesDownloaded * 100f / expectedTotalBytes

                        return AssetDownload(
                            assetId = assetId,
                            bytesDownloaded = totalBytesDownloaded,
                            percentDownloaded = progress,
                            contentLength = expectedTotalBytes,
                            downloadType = supportedDownloadType,
                            state = state,
                        )
                    }
                }
            }
        }

        return null
    }

    /**
     * An unlisted status throws, and the exception escapes the coroutine that is resolving the
     * state.
     */
    private fun mapState(status: Int) = when (status) {
        DownloadManager.STATUS_PENDING -> State.QUEUED
        DownloadManager.STATUS_RUNNING -> State.DOWNLOADING
        DownloadManager.STATUS_PAUSED -> State.PAUSED
        DownloadManager.STATUS_FAILED -> State.FAILED
        DownloadManager.STATUS_SUCCESSFUL -> State.COMPLETED
        else -> throw IllegalStateException("Unexpected DownloadManager status $status")
    }


    /**
     * The constructor is private, so instances come only through this companion.
     */
    companion object : SingletonHolder<FileDownloader, Context>(::FileDownloader)
}

/**
 * Also stamped as downloadType on every AssetDownload this class emits.
 */
const val fileUrlDownloadType = "file-url"
private const val filenamePrefix = "FileDownloader_"
/**
 * Delay in milliseconds between polls; 1000 is one second.
 */
internal val pollDelayMs = 1000L

/*
 * Routes each per-asset download call to the first registered downloader whose
 * supportedDownloadType equals the asset's download type, and sends bulk calls such as pause,
 * resume and clear to every registered downloader. addDownloader gives each downloader the two
 * shared LiveData objects and the stream URL lookup if one is already set. setGetStreamUrl also
 * pushes a new lookup to every downloader registered so far, so registration and setting the
 * lookup work in either order. When no downloader matches a type, per-asset reads return null and
 * per-asset actions do nothing.
 */
package com.jalberen.android.player.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.StreamUrl
import java.util.Date
import timber.log.Timber

object AssetDownloadHelper {

  /**
   * Snapshot of one download posted through the shared LiveData; percentDownloaded may be null,
   * and timestamp defaults to the moment the object is built.
   */
  data class AssetDownload(
    val assetId: String,
    val state: State,
    val bytesDownloaded: Long,
    val percentDownloaded: Float? = null,
    val contentLength: Long,
    val downloadType: String,
    val error: String = "",
    val timestamp: Date = Date(),
  )

  enum class State {
    QUEUED,
    PAUSED,
    DOWNLOADING,
    REMOVING,
    COMPLETED,
    FAILED,
  }

  private val _downloadChanged = MutableLiveData<AssetDownload>()
  val downloadChanged: LiveData<AssetDownload> get() = _downloadChanged

  private val _downloadRemoved = MutableLiveData<AssetDownload>()
  val downloadRemoved: LiveData<AssetDownload> get() = _downloadRemoved

  /**
   * Backed by an insertion-ordered set, so adding the same instance twice is ignored and type
   * lookups favour earlier registrations.
   */
  private val downloaders = mutableSetOf<AssetDownloader>()
  private var getStreamUrl: (suspend (asset: Asset) -> StreamUrl)? = null

  internal fun setGetStreamUrl(getStreamUrl: suspend (asset: Asset) -> StreamUrl) {
    this.getStreamUrl = getStreamUrl
    downloaders.forEach {
      it.setGetStreamUrl(getStreamUrl)
    }
  }

  fun addDownloader(downloader: AssetDownloader) {
    getStreamUrl?.let { downloader.setGetStreamUrl(it) }
    downloaders.add(downloader)
    downloader.setDownloadChangedLiveData(_downloadChanged)
    downloader.setDownloadRemovedLiveData(_downloadRemoved)
  }

  suspend fun getDownloadedAsset(asset: Asset): AssetDownload? {
    return downloaderFor(asset.downloadType)?.getDownloadedAsset(asset.id())
  }

  suspend fun getDownloadedAssetPath(asset: Asset): String? {
    return downloaderFor(asset.downloadType)?.getDownloadedAssetPath(asset)
  }

  /**
   * Only COMPLETED counts; a missing downloader, a missing download or any other state gives
   * false.
   */
  suspend fun assetDownloaded(asset: Asset): Boolean {
    val download = getDownloadedAsset(asset)
    return download?.state == State.COMPLETED
  }

  suspend fun getDownloadedAsset(assetId: String, downloadType: String): AssetDownload? {
    return downloaderFor(downloadType)?.getDownloadedAsset(assetId)
  }

  /**
   * Concatenates each downloader's list in registration order; the result is empty when no
   * downloaders are registered.
   */
  suspend fun getDownloadedAssets(): List<AssetDownload> {
    var downloads = listOf<AssetDownload>()
    downloaders.forEach {
      downloads = downloads + it.getDownloadedAssets()
    }
    return downloads
  }

  fun startDownload(asset: Asset) {
    downloaderFor(asset.downloadType)?.startDownload(asset)
  }

  fun pauseDownload(asset: Asset) {
    downloaderFor(asset.downloadType)?.pauseDownload(asset.id())
  }

  fun resumeDownload(asset: Asset) {
    downloaderFor(asset.downloadType)?.resumeDownload(asset.id())
  }

  fun refreshDownload(asset: Asset) {
    downloaderFor(asset.downloadType)?.refreshDownload(asset)
  }

  fun pauseDownloads() {
    downloaders.forEach {
      it.pauseDownloads()
    }
  }

  fun resumeDownloads() {
    downloaders.forEach {
      it.resumeDownloads()
    }
  }

  /**
   * Returns true as soon as one downloader reports paused without querying the rest; false when
   * none do or none are registered.
   */
  suspend fun areDownloadsPaused(): Boolean {
    downloaders.forEach {
      if (it.areDownloadsPaused())
        return true
    }
    return false
  }

  fun clearAllDownloads() {
    downloaders.forEach {
      it.clearAllDownloads()
    }
  }

  fun clearDownload(asset: Asset) {
    downloaderFor(asset.downloadType)?.clearDownload(asset.id())
  }

  /**
   * If two downloaders share a type, the one added first is returned.
   */
  private fun downloaderFor(downloadType: String): AssetDownloader? {
    val downloader = if (downloaders.any { it.supportedDownloadType == downloadType }) {
      downloaders.first { it.supportedDownloadType == downloadType }.also {
        Timber.d("🪲 downloaderFor() downloadType: '$downloadType'")
      }
    } else {
      Timber.d("🪲 No downloader found for content type '$downloadType'")
      null
    }
    return downloader
  }

}

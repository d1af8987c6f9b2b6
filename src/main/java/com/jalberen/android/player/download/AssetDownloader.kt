/*
 * Contract for a downloader that handles one download type. AssetDownloadHelper picks a downloader
 * by comparing supportedDownloadType with an asset's type. It gives each downloader the shared
 * LiveData and a stream URL lookup.
 */
package com.jalberen.android.player.download

import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.StreamUrl

interface AssetDownloader {
  /**
   * Compared for exact string equality with Asset.downloadType.
   */
  val supportedDownloadType: String
  fun setDownloadChangedLiveData(liveData: MutableLiveData<AssetDownloadHelper.AssetDownload>)
  fun setDownloadRemovedLiveData(liveData: MutableLiveData<AssetDownloadHelper.AssetDownload>)
  /**
   * The lookup may return null here, while the helper only supplies lambdas that return non-null
   * values.
   */
  fun setGetStreamUrl(getStreamUrl: suspend (asset: Asset) -> StreamUrl?)
  suspend fun getDownloadedAsset(assetId: String): AssetDownloadHelper.AssetDownload?
  suspend fun getDownloadedAssetPath(asset: Asset): String?
  suspend fun getDownloadedAssets(): List<AssetDownloadHelper.AssetDownload>
  fun startDownload(asset: Asset)
  fun pauseDownload(assetId: String)
  fun resumeDownload(assetId: String)
  fun refreshDownload(asset: Asset)
  fun pauseDownloads()
  fun resumeDownloads()
  suspend fun areDownloadsPaused(): Boolean
  fun clearAllDownloads()
  fun clearDownload(assetId: String)
}

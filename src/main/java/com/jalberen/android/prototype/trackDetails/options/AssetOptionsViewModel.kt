/*
 * Backs an options screen for one asset. It loads the asset's stored download and history entry,
 * merges them into one State, and publishes that State through a StateFlow. loadData must be
 * called first, because it sets the asset that every other method reads and registers the observer
 * that onCleared unregisters. Download events for the matching asset replace the cached download
 * and re-render the State. The finished toggle writes or removes the history entry and keeps the
 * cached item in step.
 */
package com.jalberen.android.prototype.trackDetails.options

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.AssetDownloadHelper.AssetDownload
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.download.DownloadActionHelper
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class AssetOptionsViewModel @Inject constructor(
    private val playerManager: JalberenPlayerManager,
    private val historyRepository: IHistoryRepository,
    private val downloadActionHelper: DownloadActionHelper
): ViewModel() {

    /**
     * Snapshot sent to the screen; progress and isFinished come from the history entry, or 0.0 and
     * false when there is none.
     */
    data class State(
        val asset: Asset,
        val download: AssetDownload?,
        val progress: Float,
        val isFinished: Boolean
    )

    /**
     * Set by loadData; reading it before then throws, since it is lateinit.
     */
    private lateinit var asset: Asset
    private var assetDownload: AssetDownloadHelper.AssetDownload? = null
    private var historyItem: HistoryItem? = null

    private val _state = MutableStateFlow<State?>(null)
    private var downloadObserver = DownloadObserver()
    private val assetDownloadHelper = playerManager.assetDownloadHelper

    fun getState() = _state as StateFlow<State?>

    fun loadData(asset: Asset) {
        this.asset = asset

        // One observer serves both download feeds. It is registered without a lifecycle owner, so
        // onCleared must remove it.
        assetDownloadHelper.downloadChanged.observeForever(downloadObserver)
        assetDownloadHelper.downloadRemoved.observeForever(downloadObserver)

        // Both lookups run off the main thread. The first State is emitted only after both finish,
        // so the flow holds null until then.
        viewModelScope.launch(Dispatchers.IO) {
            assetDownload = playerManager.assetDownloadHelper.getDownloadedAsset(asset.id(), asset.downloadType)
            historyItem = historyRepository.getHistoryItem(asset.id)

            renderState()
        }


    }

    override fun onCleared() {
        super.onCleared()
        assetDownloadHelper.downloadChanged.removeObserver(downloadObserver)
        assetDownloadHelper.downloadRemoved.removeObserver(downloadObserver)
    }

    private fun renderState() {
        _state.value = State(
            asset,
            assetDownload,
            historyItem?.progressPercent ?: 0.0f,
            historyItem?.isFinished ?: false
        )
    }

    fun onClickedAppendToQueue() {
        playerManager.appendToQueue(asset)
    }

    suspend fun onClickedDownloadTrack() =
        downloadActionHelper.handleBinaryToggleAction(asset, assetDownload)

    /**
     * Receives events for every asset, so events for other ids are dropped before touching cached
     * state.
     */
    inner class DownloadObserver: Observer<AssetDownload> {
        override fun onChanged(it: AssetDownload) {
            Timber.d("## onChanged $it" )
            if(asset.id() != it.assetId) return
            assetDownload = it
            renderState()
        }
    }

    /**
     * Inverts the finished flag of the given state. Marking finished stores a new history entry
     * stamped with the current time; unmarking deletes the entry.
     */
    suspend fun onClickSetFinished(state: State) {
        state.asset?.let {
            val finished = !state.isFinished
            val newState = state.copy(isFinished = finished)

            withContext(Dispatchers.IO) {
                if(finished) {
                    // A track without an id is recorded with 0.
                    historyRepository.setAssetFinished(
                        HistoryItem(
                            it.track?.id?.toLong() ?: 0L,
                            it.id,
                            it.durationMs.toInt(),
                            0,
                            0.0f,
                            null,
                            Date(),
                            true
                        ).also { item -> historyItem = item }
                    )
                } else {
                    historyRepository.removeItem(it.id)
                    historyItem = null
                }
            }

            // The new state is published only after the repository write has returned. The stored
            // history item follows it, so a later download event renders the same flag.
            _state.value = newState
        }
    }

    fun refreshDownload(asset: Asset) {
        viewModelScope.launch {
            downloadActionHelper.refreshDownload(asset)
        }
    }
    /**
     * Re-publishes state once the delete call returns, built from the cached download and history
     * values.
     */
    fun deleteDownload(asset: Asset) {
        viewModelScope.launch {
            downloadActionHelper.deleteDownload(asset)
            renderState()
        }
    }

}

/*
 * Tracks the download of one book asset and reports it to the screen as a State through LiveData.
 * In init the ViewModel subscribes without a lifecycle to the shared
 * AssetDownloadHelper.downloadChanged stream, and onCleared removes that same observer. The
 * observer ignores every event until onViewCreated has stored the asset, and then keeps only
 * events for that asset's id. onViewCreated either reports completion at once or starts the
 * download through downloadActionHelper, whose progress then comes back through the observer.
 */
package com.jalberen.android.prototype.ebook.loadbook

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.download.DownloadActionHelper
import com.jalberen.android.prototype.ebook.downloadCompleted

import javax.inject.Inject

import kotlinx.coroutines.launch

class LoadBookViewModel @Inject constructor(
    private val downloadActionHelper: DownloadActionHelper
) : ViewModel() {

    /**
     * Values posted to state; one download event can post a Progress and then a terminal state.
     */
    sealed class State {
        data class Progress(val percent: Float) : State()
        data class Error(val error: String) : State()
        object BookDownloaded : State()
    }

    private var asset: Asset? = null
    private val _state = MutableLiveData<State>()
    val state: LiveData<State> = _state

    /**
     * Holds the observer created in init so onCleared removes that exact instance; observeForever
     * has no lifecycle, so without this the shared stream keeps the ViewModel reachable.
     */
    private val cleanup: () -> Unit

    init {
        val downloadChanged = AssetDownloadHelper.downloadChanged
        val observer = createDownloadObserver()

        downloadChanged.observeForever(observer)

        cleanup = { downloadChanged.removeObserver(observer) }
    }

    override fun onCleared() {
        cleanup()
    }

    private fun createDownloadObserver() = object : Observer<AssetDownloadHelper.AssetDownload> {
        override fun onChanged(download: AssetDownloadHelper.AssetDownload) {
            // Events that arrive before onViewCreated sets the asset are dropped.
            val id = asset?.id() ?: return

            if (download.assetId != id) return

            // Because postValue keeps only the latest value until the main thread runs, a
            // COMPLETED event with percent 100 posts Progress(100) and BookDownloaded, and an
            // observer may see only BookDownloaded.
            download.percentDownloaded?.let { _state.postValue(State.Progress(it)) }

            // emit state changes
            when (download.state) {
                AssetDownloadHelper.State.COMPLETED -> onBookDownloaded()
                // Removing and paused downloads are reported as errors too, with the event's error
                // text.
                AssetDownloadHelper.State.FAILED,
                AssetDownloadHelper.State.REMOVING,
                AssetDownloadHelper.State.PAUSED -> onError(download.error)
                else -> Unit
            }
        }
    }

    fun onViewCreated(asset: Asset) {
        this.asset = asset

        // Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            if (asset.downloadCompleted()) {
                onBookDownloaded()
            } else {
                downloadActionHelper.handleBinaryToggleAction(asset, null)
            }
        }
    }

    /**
     * Uses postValue so it can be called from any thread.
     */
    internal fun onBookDownloaded() {
        _state.postValue(State.BookDownloaded)
    }

    private fun onError(error: String) {
        _state.postValue(State.Error(error))
    }
}

/*
 * Shows the download state of one audio track and forwards pause, resume, clear and retry taps to
 * the download helper. setDownloadId must come before any click handler, since they all read the
 * lateinit id. It loads the current state from the downloaded-asset list on the IO dispatcher,
 * then follows the helper's change and removal streams, filtered to this id. Each update reaches
 * the mediator through doRefreshLD, as a Model or as null when no download exists.
 */
package com.jalberen.android.prototype.queue

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.room.AppDatabase
import com.jalberen.android.prototype.room.models.AssetDb.Companion.fromDbItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TrackDownloadMoreViewModel(
    private val playerManager: JalberenPlayerManager,
    private val database: AppDatabase
) : ViewModel() {

    /**
     * A null Model, rather than a Model with a null state, is what tells observers that no
     * download exists for the id.
     */
    data class Model(val state: AssetDownloadHelper.State?)

    private val _stateLD = MediatorLiveData<Model?>()

    val stateLD: LiveData<Model?>
        get() = _stateLD

    private lateinit var downloadId: String
    private var lastTrack: AssetDownloadHelper.AssetDownload? = null

    override fun onCleared() {
    }

    fun setDownloadId(id: String) {
        // only the first id is taken
        if (::downloadId.isInitialized) return
        downloadId = id
        // The first value comes from storage; the sources added below only deliver later changes:
        // the events they hold already (e.g. this download's last removal) are older than it.
        refreshLD()
        // Taken before the sources are added because an added source can redeliver the value it
        // already holds. Comparing with === drops only those exact objects, while later events
        // pass even when they are equal in content.
        val held = listOf(playerManager.assetDownloadHelper.downloadChanged.value, playerManager.assetDownloadHelper.downloadRemoved.value)
        _stateLD.addSource(playerManager.assetDownloadHelper.downloadChanged) {
            if (it == null || it.assetId != downloadId || held.any { old -> old === it }) return@addSource
            doRefreshLD(it)
        }
        _stateLD.addSource(playerManager.assetDownloadHelper.downloadRemoved) {
            if (it == null || it.assetId != downloadId || held.any { old -> old === it }) return@addSource
            doRefreshLD(it)
        }
    }

    private fun refreshLD() {
        // The lookup runs on the IO dispatcher, so the result has to be posted rather than set.
        viewModelScope.launch(Dispatchers.IO) {
            val assetDownload = playerManager.assetDownloadHelper
                .getDownloadedAssets().firstOrNull { it.assetId == downloadId }
            doRefreshLD(assetDownload)
        }
    }

    /**
     * postValue works from any thread, but when several posts land before the main thread runs,
     * observers see only the last one.
     */
    private fun doRefreshLD(download: AssetDownloadHelper.AssetDownload?) {
        if (download == null) {
            _stateLD.postValue(null)
            return
        }

        _stateLD.postValue(Model(download.state))
    }

    fun onClickedClear() {
        GlobalScope.launch {
            AssetDownloadHelper.removeDownloadOfAudioTrackSync(
                downloadId, playerManager, database)
        }
    }

    /**
     * Pause and resume share one helper call: true pauses and false resumes.
     */
    fun onClickedPause() {
        viewModelScope.launch {
            AssetDownloadHelper.setPauseDownloadOfAudioTrackSync(
                downloadId, true, playerManager, database)
        }
    }

    fun onClickedResume() {
        viewModelScope.launch {
            AssetDownloadHelper.setPauseDownloadOfAudioTrackSync(
                downloadId, false, playerManager, database)
        }
    }

    fun onClickedRetry() {
        GlobalScope.launch {
            // The id must parse as a Long, and an id with no stored asset starts nothing.
            database.assetsDao().getAsset(downloadId.toLong())?.fromDbItem()?.let { playerManager.assetDownloadHelper.startDownload(it) }
        }
    }
}

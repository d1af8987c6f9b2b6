/*
 * Decides whether a requested asset may start and then drives the player, the book screen or the
 * video screen. Both public entry points build a closure that loads the playlist or single asset
 * (or pauses for an ebook) and logs analytics. They hand that closure to playTrackIfPossible,
 * which runs it only when the asset differs from the one already loaded. Access comes from
 * shouldPlayTrack; a refusal may send the paywall event instead. A connectivity observer
 * registered at construction resumes playback after reconnecting.
 */
package com.jalberen.android.prototype.usecases

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.ebook.loadbook.LoadBookActivity
import com.jalberen.android.prototype.firebaseAnalytics.FirebaseAnalytics
import com.jalberen.android.prototype.purchases.RevenueRepository
import com.jalberen.android.prototype.video.VideoPlayerActivity
import com.jalberen.android.shared.data.UserDataRepository
import com.jalberen.android.shared.util.AppEvent
import com.jalberen.android.shared.util.Event
import com.jalberen.android.shared.util.EventBus
import com.jalberen.android.ui.rules.PurchaseRules
import com.jalberen.android.ui.util.AppFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class PlayTrackUseCaseImpl(
    private val revenueRepository: RevenueRepository,
    private val playerManager: JalberenPlayerManager,
    private val userDataRepository: UserDataRepository,
    private val appContext: Context,
    private val eventBus: EventBus,
    connectivityLiveData: ConnectivityLiveData, // observed, resume on connection
    private val newTrackPlaybackEvents: MutableLiveData<Event<Unit>>
):
    PlayTrackUseCase {

    /**
     * Read fresh on every access and may be null, in which case playTrackIfPossible does nothing.
     */
    private val playerInfo
        get() = playerManager.playerInfo.value

    init {
        connectivityLiveData.observeForever { connectionModel ->
            when {
                // A connected emission resumes only playback the user left playing. A disconnect
                // does nothing.
                connectionModel.isConnected && playerInfo?.isPlayRequested == true -> playerManager.play()
                else -> { /** NOT CONNECTED, or left paused */ }
            }
        }
    }

    override suspend fun playPlaylistAsset(
        playlist: List<Asset>,
        playlistIndex: Int,
        positionSec: Int
    ) {
        // playlistIndex must lie within the playlist, or this access throws.
        val assetToPlay = playlist[playlistIndex]

        // Runs only when the asset changed, so re-requesting the loaded asset keeps its queue and
        // position.
        val prepareNewTrackPlayback = {
            when {
                assetToPlay.isEbook() -> playerManager.pause()
                else -> {
                    playerManager.setQueue(playlist)
                    // The Long multiplier keeps large positions from overflowing Int; for example,
                    // 90 s becomes 90000 ms.
                    val positionMs = positionSec * 1000L
                    playerManager.jumpToQueueAsset(assetToPlay.id(), positionMs)
                }
            }
            FirebaseAnalytics.playAsset.log(appContext, assetToPlay)
        }
        playTrackIfPossible(assetToPlay, prepareNewTrackPlayback)
    }

    override suspend fun playSingleAsset(assetToPlay: Asset, positionSec: Int) {
        val prepareNewTrackPlayback = {
            when {
                assetToPlay.isEbook() -> playerManager.pause()
                else -> {
                    playerManager.setAsset(assetToPlay)
                    val positionMs = positionSec * 1000L
                    playerManager.jumpToQueueAsset(assetToPlay.id(), positionMs)
                }
            }
            FirebaseAnalytics.playAsset.log(appContext, assetToPlay)
        }
        playTrackIfPossible(assetToPlay, prepareNewTrackPlayback)
    }

    private suspend fun playTrackIfPossible(
        assetToPlay: Asset,
        prepareNewTrackPlayback: () -> Unit
    ) {
        // Without a player snapshot nothing happens: no paywall, no playback and no listen
        // counted.
        val currentPlayerInfo = playerInfo ?: return

        // True when nothing is loaded or the ids differ; with no current asset, let is skipped,
        // giving false, which negates to true.
        val trackChanged = !(currentPlayerInfo.currentAsset?.let { assetToPlay.id == it.id } ?: false)

        // Only an explicit isPaid == false counts as free; a missing track or a null isPaid is
        // treated as not free.
        val isFreeTrack = assetToPlay.track?.isPaid == false
        val shouldPlayTrack = shouldPlayTrack(isFreeTrack, trackChanged)
        if (!shouldPlayTrack) {
            // With the flag off, a refused request returns silently.
            if (AppFlags().setting.paywallEnabled) {
                eventBus.send(AppEvent.ShowPaywall)
            }
            return
        }

        Timber.d("Troubleshoot: shouldPlayTrack $shouldPlayTrack")

        // A listen is counted only for a newly selected paid track, so resuming the current one
        // consumes nothing.
        if (trackChanged && (assetToPlay.track?.isPaid == true)) {
            userDataRepository.incrementJalberenListens()
        }

        // update player queue and state
        if (trackChanged) {
            prepareNewTrackPlayback()
            if (assetToPlay.isAudio()) {
                // postValue allows posting from a non-main coroutine; observers receive the event
                // later on the main thread.
                newTrackPlaybackEvents.postValue(Event(Unit))
            }
        }

        // An ebook opens the book screen instead of playing; the prepare step has already paused
        // the player if the asset changed.
        if (assetToPlay.isEbook()) {
            loadBook(assetId = assetToPlay.id(), trackId = assetToPlay.track?.id)
        } else {
            playerManager.play()
        }

        if (assetToPlay.isVideo()) {
            launchVideoActivity()
        }
    }

    private suspend fun shouldPlayTrack(isFreeTrack: Boolean, trackChanged: Boolean): Boolean {
        val paywallEnabled = AppFlags().setting.paywallEnabled
        // With the paywall off, no customer info is read, so entitlements never grant access and
        // only the other three conditions can.
        val customerInfo = if (paywallEnabled) {
            revenueRepository.info.value
        } else {
            null
        }
        val purchaseRules = customerInfo?.let { PurchaseRules(it) }

        val shouldPlayFirstTimePaid = purchaseRules?.hasActiveEntitlements() ?: false

        val shouldPlayUnpaid = userDataRepository.hasRemainingPaidListens()

        // Example: a new paid track with no entitlements and no remaining listens gives false on
        // all four and is refused.
        return isFreeTrack || !trackChanged || shouldPlayFirstTimePaid || shouldPlayUnpaid
    }

    private suspend fun loadBook(assetId: String, trackId: String?) {
        // Switches to Dispatchers.Main because this suspend function can be called from another
        // dispatcher.
        withContext(Dispatchers.Main) {
            LoadBookActivity.launch(appContext, assetId, trackId)
        }
    }

    private fun launchVideoActivity() {
        VideoPlayerActivity.launch(appContext)
    }
}

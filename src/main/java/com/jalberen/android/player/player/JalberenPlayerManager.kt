/*
 * Runs playback for one queue at a time, one ExoPlayer holder per active item. Any queue change or
 * jump picks an active item and calls loadActiveItem. That method releases the old player, asks
 * the meta listener for a stream URL in a coroutine, picks a media source (download cache, local
 * file or stream) and starts a new holder. The holder's events come back through publish into
 * StateHolder, which feeds playerInfo, the position ticker and the media service. An item that
 * ends posts nextAsset, so the queue advances by itself. The first play starts the media service,
 * which reads the newest manager from instance.
 */
package com.jalberen.android.player.player

import com.jalberen.android.download.FileDownloader
import com.jalberen.android.player.di.DaggerWrapper
import com.jalberen.android.player.download.exoplayer.ExoPlayerDownloader
import com.jalberen.android.player.ebook.EbookReaderHelper
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.jalberen.android.player.browser.MediaBrowserHelper
import com.jalberen.android.player.browser.MediaBrowserProvider
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.meta.MetaListener
import com.jalberen.android.player.meta.MetaListenerHolder
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.ManagerConfig
import com.jalberen.android.player.model.PlaybackRateOption
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Position
import com.jalberen.android.player.model.RepeatMode
import com.jalberen.android.player.model.SleepTimerOption
import com.jalberen.android.player.model.SleepTimerState
import com.jalberen.android.player.model.SourceType
import com.jalberen.android.player.model.StreamUrl
import com.jalberen.android.player.notification.NotificationProvider
import com.jalberen.android.player.util.TAG
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The player: a queue of assets, each played in turn by its own [ExoHolder] from the stream URL
 * the [MetaListener] supplies, with its state published as [playerInfo] and [positionLiveData].
 * [JalberenMediaService] holds the media session and the notification. Call from the main thread.
 */
class JalberenPlayerManager(
    context: Context,
    config: ManagerConfig,
    metaListener: MetaListener,
) {
    val appContext: Context = context.applicationContext

    internal val repository = Repository(appContext, config)
    private val metaListenerHolder = MetaListenerHolder(metaListener)
    internal val playbackQueue = PlaybackQueue()
    internal val mediaBrowserHelper = MediaBrowserHelper(appContext)
    internal val stateHolder =
        StateHolder(appContext, playbackQueue, mediaBrowserHelper, PlaybackOutputLiveData())
    internal val notificationHelper = NotificationHelper(appContext, repository)
    internal val volumeHelper = VolumeHelper(appContext)
    internal val chromeCastSessionManager = ChromeCastSessionManager(appContext)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The player of the active item. It is null before the first load, while a stream URL is being
     * fetched, and after a failed URL request.
     */
    private var exoHolder: ExoHolder? = null
    /**
     * The running load, cancelled when another item is loaded.
     */
    private var loadJob: Job? = null
    // where playback starts when nothing is loaded
    private var startPositionMs = 0L

    val playerInfo: LiveData<PlayerInfo> get() = stateHolder.playerInfoLD

    /**
     * Fed by player info changes and by positionTick.
     */
    private val _positionLiveData = MediatorLiveData<Position>()
    /** The position at each state change, and every second while playing. */
    val positionLiveData: LiveData<Position> get() = _positionLiveData

    /**
     * Emits only when the sleep timer part of player info changes, not on every state update.
     */
    val sleepTimerLiveData: LiveData<SleepTimerState> =
        stateHolder.playerInfoLD.map { it.sleepTimer }.distinctUntilChanged()

    val assetDownloadHelper = AssetDownloadHelper

    /**
     * The config's rates when given, otherwise every PlaybackRateOption rate.
     */
    val playRateOptions: List<Float> =
        config.availablePlaybackRates ?: PlaybackRateOption.values().map { it.rate }

    /** Seconds; the negative entry cancels a running timer. */
    val sleepTimerOptions: List<Int> =
        config.availableSleepTimers ?: (SleepTimerOption.values().map { it.seconds } + CANCEL_SLEEP_TIMER)

    /**
     * Delegated: reading or setting this reads or sets the notification helper's provider.
     */
    var notificationProvider: NotificationProvider by notificationHelper::provider

    /**
     * Delegated to the browser helper's provider in the same way.
     */
    var mediaBrowserProvider: MediaBrowserProvider by mediaBrowserHelper::provider

    private val positionTick = object : Runnable {
        override fun run() {
            // Removing first keeps at most one tick pending when state changes and the loop both
            // call run. The tick reposts only while playing. For example, while playing at 10 s it
            // publishes and runs again 1000 ms later, while paused it publishes once and stops.
            handler.removeCallbacks(this)
            val info = stateHolder.playerInfoLD.value ?: return
            _positionLiveData.value = info.position
            if (PlaybackState.PLAYING == info.playbackState) handler.postDelayed(this, POSITION_TICK_MS)
        }
    }

    private val sleepTimerEnd = Runnable {
        pause()
        // shows the sleeping state also when playback was paused already
        stateHolder.onChanged()
    }

    init {
        // The newest manager replaces any earlier one as the instance the media service uses.
        instance = this
        mediaBrowserHelper.setManager(this)
        stateHolder.init(config)
        // Each player info change runs the tick, which publishes the position and restarts the
        // one-second loop when playing.
        _positionLiveData.addSource(stateHolder.playerInfoLD) { positionTick.run() }
        // Downloads ask the listener for a URL with true, where playback loads pass false.
        AssetDownloadHelper.setGetStreamUrl { metaListener.requestStreamUrl(it, true) }
        // The download graph is built here on first access, if nothing built it earlier.
        AssetDownloadHelper.addDownloader(ExoPlayerDownloader(appContext, DaggerWrapper.component.downloadManager()))
        AssetDownloadHelper.addDownloader(FileDownloader.getInstance(appContext))
        EbookReaderHelper.stateHolder = stateHolder
        chromeCastSessionManager.initialize()
        stateHolder.setMustPostUpdates(true)
        // Dispatched on the main thread, so the listener's init runs after the constructor has
        // returned.
        scope.launch { metaListener.onInitialize(this@JalberenPlayerManager) }
    }

    // ---- playback

    fun play() {
        // With no active item nothing happens, not even the play request.
        if (playbackQueue.activeItem == null) return
        // The request is recorded first, because the ready callback passed to init in
        // loadActiveItem reads it once a new player is ready.
        stateHolder.onRequestedExoPlay()
        val holder = exoHolder
        when {
            // With no player, or a failed one, the active item loads again at startPositionMs
            // unless a load is already running. For example, after seekTo(30_000) with no player,
            // play loads the item at 30 s.
            holder == null || holder.playbackError != null -> if (loadJob?.isActive != true) loadActiveItem(startPositionMs)
            playbackQueue.isAtEndOfQueue -> {
                // After the queue ended, the current item is activated again and restarted from 0.
                playbackQueue.activate(playbackQueue.activeItemQueuePosition)
                holder.player.seekTo(0)
                holder.player.playWhenReady = true
            }
            // until it is ready, the holder's ready callback reads the request
            holder.readyListener == null -> holder.player.playWhenReady = true
        }
        // Runs on each play; it returns at once while the service is running.
        startService()
    }

    fun pause() {
        stateHolder.onRequestedExoPause()
        // With no player only the request changes, so a load still running starts paused.
        exoHolder?.player?.playWhenReady = false
    }

    /**
     * Chooses by the requested state, not by what the player is doing, so an item still loading
     * can be paused.
     */
    fun togglePlayPause() = if (stateHolder.playerInfo.isPlayRequested) pause() else play()

    /**
     * Moves to the next asset. At the end of an item ([isUserAction] false) repeat-once plays the
     * item again and the end of the queue stops playback, unless the whole queue repeats.
     */
    fun nextAsset(isUserAction: Boolean) {
        val repeatMode = stateHolder.playerInfo.repeatMode
        // At an item's end, repeat-once seeks the same player to 0; a user skip in repeat-once
        // still moves on.
        if (!isUserAction && RepeatMode.REPEAT_ONCE == repeatMode) {
            seekTo(0L)
            return
        }
        // nextIndex gets true only for whole-queue repeat, which lets it wrap to the first item.
        val index = playbackQueue.nextIndex(RepeatMode.REPEAT == repeatMode)
        if (index != null) {
            jumpTo(index, 0L)
        } else if (!isUserAction) {
            stateHolder.onRequestedExoPause()
            playbackQueue.markEndOfQueue()
        }
    }

    fun previousAsset() {
        val index = playbackQueue.previousIndex(RepeatMode.REPEAT == stateHolder.playerInfo.repeatMode)
        // With no earlier item, the current one restarts from 0.
        if (index != null) jumpTo(index, 0L) else seekTo(0L)
    }

    /**
     * Seconds become milliseconds and seekTo clamps the result; for example, 10 s back from 4 s
     * lands at 0.
     */
    fun skipTimeForward(seconds: Int) = seekTo(currentPositionMs() + seconds * 1000L)

    fun skipTimeBackward(seconds: Int) = seekTo(currentPositionMs() - seconds * 1000L)

    /** Seeks to a fraction (0..1) of the asset. */
    fun seekTo(progress: Float) = seekTo((durationMs() * progress).toLong())

    fun seekTo(positionMs: Long) {
        // Clamped to 0..duration. For example, with a duration of 60_000 a target of 75_000 gives
        // 60_000. With no known duration durationMs is 0, so every seek goes to 0.
        val target = positionMs.coerceIn(0L, durationMs().coerceAtLeast(0L))
        val holder = exoHolder
        // With no player, the target becomes the start position of the next load and is shown as
        // an idle stream with unknown duration.
        if (holder == null) {
            // the item starts there once loaded
            startPositionMs = target
            stateHolder.onExoPlaybackStateChanged(Player.STATE_IDLE, false, target, -1L, SourceType.STREAM)
            return
        }
        holder.player.seekTo(target)
        // Published at once, so the shown position does not wait for a player event.
        publish(holder)
    }

    fun setPlaybackRate(rate: Float) {
        // With no player only the state is updated; the next player takes its rate from player
        // info in loadActiveItem.
        exoHolder?.player?.setPlaybackParameters(PlaybackParameters(rate))
        stateHolder.onPlayRateChange(rate)
    }

    /** Pauses playback after [seconds]. */
    fun startSleepTimer(seconds: Int) {
        // Starting replaces any running timer. The state records the start on the elapsed-realtime
        // clock.
        handler.removeCallbacks(sleepTimerEnd)
        stateHolder.onSleepTimerChange(SleepTimerState(true, SystemClock.elapsedRealtime(), seconds))
        // seconds * 1000L is computed as a Long, so long timers do not overflow an Int.
        handler.postDelayed(sleepTimerEnd, seconds * 1000L)
    }

    fun clearSleepTimer() {
        // Cancels the pending pause before the state shows no timer.
        handler.removeCallbacks(sleepTimerEnd)
        stateHolder.onSleepTimerChange(SleepTimerState())
    }

    // ---- queue

    /** Queues the audio and video of [assets]; an ebook opens in the reader and is never queued. */
    fun setQueue(assets: List<Asset>) {
        // Ebooks are dropped before queueing, and loadActiveItem then releases the old player. If
        // nothing is left to activate, no new player is loaded.
        playbackQueue.setAssets(assets.filterNot { it.isEbook() })
        loadActiveItem(0L)
    }

    fun setAsset(asset: Asset) = setQueue(listOf(asset))

    fun appendToQueue(asset: Asset) {
        // Only appending to an empty queue starts a load; otherwise the current playback is
        // untouched.
        val wasEmpty = !playbackQueue.hasQueue()
        playbackQueue.append(asset)
        if (wasEmpty) loadActiveItem(0L)
    }

    /** Removes a queue item other than the active one. */
    fun removeFromQueue(position: Int) = playbackQueue.remove(position)

    fun jumpToQueueAsset(assetId: String, positionMs: Long) {
        val index = playbackQueue.indexOf(assetId)
        // Ids not in the queue are ignored.
        if (index < 0) return
        // The active item with a loaded player seeks in place; otherwise the item is loaded afresh
        // at positionMs.
        if (index == playbackQueue.activeItemQueuePosition && exoHolder != null) seekTo(positionMs)
        else jumpTo(index, positionMs)
    }

    fun setShuffleMode(isOn: Boolean) {
        // The flag goes into player info before the queue reshuffles; onChanged then publishes
        // both.
        stateHolder.playerInfo.isShuffleModeOn = isOn
        playbackQueue.setShuffle(isOn)
        stateHolder.onChanged()
    }

    fun setRepeatMode(repeatMode: RepeatMode) {
        stateHolder.playerInfo.repeatMode = repeatMode
        stateHolder.onChanged()
    }

    private fun jumpTo(index: Int, positionMs: Long) {
        // Activate first, because loadActiveItem loads whatever item is active.
        playbackQueue.activate(index)
        loadActiveItem(positionMs)
    }

    // ---- loading

    /** Drops the current player and loads the active item, to start at [startMs]. */
    private fun loadActiveItem(startMs: Long) {
        // The previous load is cancelled and the old player released before anything new is set
        // up, so at most one player exists.
        loadJob?.cancel()
        exoHolder?.release()
        exoHolder = null
        startPositionMs = startMs
        // Clears any error shown for the previous item.
        stateHolder.playerInfo = stateHolder.playerInfo.copy(playbackError = null)
        // With no active item this stops here, leaving no player.
        val item = playbackQueue.activeItem ?: return
        // The item's old source is dropped; a new one is set only after the URL arrives.
        item.mediaSource = null
        // Shows the item as idle at its start, with unknown duration, while the URL loads.
        stateHolder.onExoPlaybackStateChanged(Player.STATE_IDLE, false, startMs, -1L, SourceType.STREAM)
        loadJob = scope.launch {
            val listener = metaListenerHolder.get()
            val streamUrl = try {
                // An externally downloaded file is looked up on the IO dispatcher and, if found,
                // played as a file URI that never expires. Only when there is no such file is a
                // stream URL requested, with false.
                withContext(Dispatchers.IO) { listener.getExternallyDownloadedSource(item.asset) }
                    ?.let { StreamUrl.infinitelyValidStream(Uri.fromFile(it).toString()) }
                    ?: listener.requestStreamUrl(item.asset, false)
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so a replaced load ends without reporting an error.
                throw e
            } catch (e: Exception) {
                Timber.tag(TAG).e(e, "no stream url for ${item.asset.id}")
                // Any other failure is logged and shown as a playback error. exoHolder stays null,
                // so the next play() tries to load again.
                stateHolder.onExoPlaybackError(e)
                return@launch
            }
            val mediaSource = QueueItem.MediaSourceWrapper(provideMediaSource(item.asset, streamUrl))
            item.mediaSource = mediaSource
            // The holder is tied to this item's uid and asset, and the listener is attached before
            // init runs.
            val holder = ExoHolder(metaListenerHolder, item.uid, item.asset, streamUrl, mediaSource)
            holder.setListener(exoListener(holder))
            // From here seekTo, play and publish act on this holder.
            exoHolder = holder
            // Starts at startPositionMs, which seekTo may have changed while the URL loaded,
            // rather than at startMs. The callback reports whether play is requested, so the item
            // starts or stays paused as asked.
            holder.init(startPositionMs, PlaybackParameters(stateHolder.playerInfo.playbackRate)) { _, _ ->
                stateHolder.playerInfo.isPlayRequested
            }
        }
    }

    private suspend fun provideMediaSource(asset: Asset, streamUrl: StreamUrl): MediaSource {
        val listener = metaListenerHolder.get()
        // a download of ExoPlayer's plays from its download cache, with no network
        val downloads = DaggerWrapper.component
        // Only a downloaded-track URL is looked up in the download index, by asset id, on the IO
        // dispatcher.
        val download = if (streamUrl.isDownloadedTrack()) withContext(Dispatchers.IO) { downloads.downloadManager().downloadIndex.getDownload(asset.id()) } else null
        // When found, the stored request's media item is read through the shared download cache.
        if (download != null) return DefaultMediaSourceFactory(CacheDataSource.Factory().setCache(downloads.downloadCache())).createMediaSource(download.request.toMediaItem())
        // Otherwise a file URL plays from its path and a downloaded track from the helper's path.
        // Anything else streams, as does a downloaded track the helper has no path for.
        val path = when {
            streamUrl.isFileTrack() -> Uri.parse(streamUrl.key).path
            streamUrl.isDownloadedTrack() -> AssetDownloadHelper.getDownloadedAssetPath(asset)
            else -> null
        }
        return if (path != null) listener.provideFileMediaSource(File(path))
        else listener.provideStreamingMediaSource(asset, streamUrl)
    }

    private fun exoListener(holder: ExoHolder) = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Each state change is published with the event's values. The check on the posted
            // advance skips it when another item was loaded in the meantime.
            publish(holder, playbackState, playWhenReady)
            // after the player's own listeners, as the next item releases this player
            if (Player.STATE_ENDED == playbackState) handler.post { if (holder === exoHolder) nextAsset(false) }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // The error is only published; the holder is kept until the next load.
            stateHolder.onExoPlaybackError(error)
        }
    }

    /**
     * The defaults read the player's current state, so seekTo can publish without an event.
     */
    private fun publish(
        holder: ExoHolder,
        playbackState: Int = holder.player.playbackState,
        playWhenReady: Boolean = holder.player.playWhenReady
    ) {
        val player = holder.player
        stateHolder.onExoPlaybackStateChanged(
            playbackState,
            playWhenReady,
            player.currentPosition,
            player.duration,
            holder.getSourceType(),
            player.videoFormat
        )
    }

    /**
     * Falls back to the last published position when no player is loaded.
     */
    private fun currentPositionMs(): Long =
        exoHolder?.player?.currentPosition ?: stateHolder.playerInfo.position.currentPosition

    /**
     * A player's duration counts only when positive, since ExoPlayer reports a negative value
     * while it is unknown; otherwise the asset's own duration is used, or 0.
     */
    private fun durationMs(): Long =
        exoHolder?.player?.duration?.takeIf { it > 0 } ?: (playbackQueue.activeItem?.asset?.durationMs ?: 0L)

    private fun startService() {
        // Skipped between the service's onCreate and its onDestroy.
        if (JalberenMediaService.isRunning) return
        try {
            // On failure, playback goes on without the service and its notification.
            ContextCompat.startForegroundService(appContext, Intent(appContext, JalberenMediaService::class.java))
        } catch (e: IllegalStateException) {
            // a foreground service cannot be started while the app is in the background
            Timber.tag(TAG).w(e, "player service not started")
        }
    }

    companion object {
        /**
         * Appended to the default sleep timer options. It is a negative marker, not a duration.
         */
        const val CANCEL_SLEEP_TIMER = -1
        /**
         * Interval of positionTick while playing.
         */
        private const val POSITION_TICK_MS = 1000L

        /** The manager last created; the media service plays through it. */
        @Volatile
        var instance: JalberenPlayerManager? = null
            /**
             * Written only by the constructor.
             */
            private set
    }
}

/*
 * Gathers ExoPlayer callbacks, play and pause requests, settings changes, queue refreshes and
 * ebook reader updates into one mutable PlayerInfo. From that it derives a media-session
 * PlaybackStateCompat and MediaMetadataCompat and posts all three through LiveData. Most handlers
 * change a field and then call onChanged(), which recomputes the playback state from the queue and
 * the ExoPlayer state, copies PlayerInfo and posts it. init(config) seeds the values, reads the
 * local volume and subscribes to queue refreshes, and onChanged() stays silent until
 * setMustPostUpdates(true). Ebook updates skip onChanged() and post PlayerInfo directly.
 */
package com.jalberen.android.player.player

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.browser.MediaBrowserHelper
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.ManagerConfig
import com.jalberen.android.player.model.PlaybackOutput
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Position
import com.jalberen.android.player.model.SleepTimerState
import com.jalberen.android.player.model.SourceType
import com.jalberen.android.player.util.TAG
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import timber.log.Timber

class StateHolder(
    private val appContext: Context,
    private val playbackQueue: PlaybackQueue,
    private val mediaBrowserHelper: MediaBrowserHelper,
    private val outputLiveData: PlaybackOutputLiveData
) {

    /**
     * Last playWhenReady reported by ExoPlayer. Only onExoPlaybackStateChanged writes it, and
     * onPlayRateChange reuses it when it rebuilds the position.
     */
    var exoPlayWhenReady = false
        private set

    // width/height ratio of the current video, if known
    private var videoAspectRatio: Float? = null

    /**
     * Last raw ExoPlayer state, such as STATE_IDLE, STATE_BUFFERING or STATE_READY.
     * refreshPlayerInfo() maps it to a PlaybackState.
     */
    private var exoPlaybackState: Int = Player.STATE_IDLE
    private val mediaMetadataBuilder = MediaMetadataCompat.Builder()
    /**
     * Gate checked by onChanged(); while false, every publish request is dropped.
     */
    private var willPostUpdates = false
    /**
     * Set by onEbookStateChanged and cleared by onEbookClosed. While true, onChanged() re-posts
     * the last ebook snapshot after the queue-derived one.
     */
    private var ebookOpen = false

    val playerInfoLD = MutableLiveData<PlayerInfo>()
    val playbackStateLD = MutableLiveData<PlaybackStateCompat?>()
    val mediaMetadataLD = MutableLiveData<MediaMetadataCompat?>()
    /**
     * Mutated in place by most handlers. The error, play and pause handlers replace it with a copy
     * instead, so snapshots already posted keep their old values.
     */
    var playerInfo: PlayerInfo

    init {
        playerInfo = PlayerInfo()
    }

    /**
     * The config values and outputLiveData are written before the output check, so they stay set
     * even when a non-LOCAL output throws NotImplementedError.
     */
    fun init(config: ManagerConfig) {
        mediaMetadataBuilder

            // explicitly set the init values
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)

        playerInfo.also {
            it.playbackRate = config.playbackRate
            it.skipTimeSeconds = config.skipTimeSeconds
            // Uses setValue rather than postValue, so observers of the output see it at once on
            // the calling thread.
            outputLiveData.value = config.output
            it.output = config.output
        }

        when (playerInfo.output) {
            PlaybackOutput.LOCAL -> {
                val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                playerInfo.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                playerInfo.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            }
            else -> throw NotImplementedError()
        }

        // On each queue refresh without an active item, the ExoPlayer state is forced to idle. A
        // duration of -1 is not positive, so the content length falls back to the current asset's
        // duration, or 0 if there is none.
        playbackQueue.refreshedLD.observeForever {
            if (playbackQueue.activeItemLD.value == null) {
                Timber.tag(TAG)
                    .d("queue refreshed and the active item is NULL; resetting the player to idle")

                onExoPlaybackStateChanged(
                    Player.STATE_IDLE,
                    false,
                    0,
                    -1L,
                    SourceType.STREAM
                )
            }
            // With no active item, refreshPlayerInfo() resolves to STOPPED, or SLEEPING if a sleep
            // timer is running.
            onChanged()
        }

        // First publish; it is dropped unless posting was already enabled.
        onChanged()
    }

    /**
     * Enabling posting calls onChanged() right away, so observers get the current state without
     * waiting for the next event.
     */
    fun setMustPostUpdates(post: Boolean) {
        Timber.tag(TAG).d("#setMustPostUpdates $post")
        willPostUpdates = post
        onChanged()
    }

    /**
     * Clears only the session LiveData, synchronously; playerInfoLD keeps its last value.
     */
    fun onMediaServiceDestroyed() {
        playbackStateLD.value = null
        mediaMetadataLD.value = null
    }

    /**
     * Stores the raw ExoPlayer state and rebuilds the position from it. The aspect ratio is width
     * over height, so 1920x1080 gives about 1.78; a missing format or a zero or negative side
     * gives null.
     */
    fun onExoPlaybackStateChanged(
        playbackState: Int,
        playWhenReady: Boolean,
        playbackPosition: Long,
        duration: Long,
        sourceType: SourceType,
        videoFormat: Format? = null
    ) {
        exoPlaybackState = playbackState
        exoPlayWhenReady = playWhenReady

        videoAspectRatio = if (videoFormat == null) {
            null
        } else {
            val width = videoFormat.width
            val height = videoFormat.height

            if (width <= 0 || height <= 0) {
                null
            } else {
                width.toFloat() / height.toFloat()
            }
        }

        val playbackSpeed: Float = playerInfo.playbackRate

        // fall back to Asset duration, if ExoPlayer returned no positive duration
        val contentDuration =
            if (duration > 0) duration else playerInfo.currentAsset?.durationMs
                ?: 0

        playerInfo.sourceType = sourceType

        // updateTime is taken from the elapsed-realtime clock so consumers can extrapolate the
        // position from the playback speed.
        playerInfo.position = Position(
            value = playbackPosition,
            contentLength = contentDuration,
            state = playbackState,
            playWhenReady = playWhenReady,
            playbackSpeed = playbackSpeed,
            updateTime = SystemClock.elapsedRealtime()
        )
        onChanged()
    }

    fun onExoPlaybackError(exception: Throwable) {
        Timber.tag(TAG).d("#onExoPlaybackError")

        // The error stays set here. refreshPlayerInfo() reports FAILURE only while ExoPlayer is
        // idle.
        playerInfo = playerInfo.copy(playbackError = exception)

        onChanged()
    }

    /**
     * Repeated requests are dropped without publishing. A running sleep timer is reset, because
     * otherwise refreshPlayerInfo() would keep reporting SLEEPING.
     */
    fun onRequestedExoPlay() {
        if (playerInfo.isPlayRequested) {
            Timber.tag(TAG).d("#onRequestedExoPlay dropped")
            return
        }
        Timber.tag(TAG).d("#onRequestedExoPlay")
        playerInfo = playerInfo.copy(isPlayRequested = true)

        if (playerInfo.sleepTimer.remainingTime > 0) {
            Timber.tag(TAG).d("#onRequestedExoPlay ... sleeping-state cleared")
            playerInfo.sleepTimer = SleepTimerState()
        }

        onChanged()
    }

    fun onRequestedExoPause() {
        if (!playerInfo.isPlayRequested) {
            Timber.tag(TAG).d("#onRequestedExoPause dropped")
            return
        }
        Timber.tag(TAG).d("#onRequestedExoPause")
        playerInfo = playerInfo.copy(isPlayRequested = false)
        onChanged()
    }

    /**
     * Unchanged values return early, so no redundant update is posted.
     */
    fun onPlayerVolumeChanged(volume: Int, maxVolume: Int) {
        if (playerInfo.volume == volume
            && playerInfo.maxVolume == maxVolume) return

        playerInfo.volume = volume
        playerInfo.maxVolume = maxVolume
        Timber.tag(TAG).d("onPlayerVolumeChanged $volume $maxVolume")

        onChanged()
    }

    /**
     * Both outputLiveData and playerInfo are updated, but only when the output actually changes.
     */
    fun onOutputChanged(output: PlaybackOutput) {
        if (playerInfo.output == output) return

        outputLiveData.value = output
        playerInfo.output = output

        onChanged()
    }

    fun onPlayRateChange(rate: Float) {
        playerInfo.playbackRate = rate

        // Keeps the stored position and length but restamps updateTime and the speed, so
        // extrapolation from now on uses the new rate.
        playerInfo.position = with(playerInfo.position) {
            Position(
                currentPosition,
                contentLength,
                exoPlaybackState,
                playWhenReady = exoPlayWhenReady,
                playbackSpeed = rate,
                updateTime = SystemClock.elapsedRealtime()
            )
        }

        onChanged()
    }

    /**
     * Any timer with remainingTime above 0 makes refreshPlayerInfo() report SLEEPING ahead of
     * every other state.
     */
    fun onSleepTimerChange(option: SleepTimerState) {
        playerInfo.sleepTimer = option

        onChanged()
    }

    fun onDefaultSkipTimeChanged(seconds: Int) {
        playerInfo.skipTimeSeconds = seconds

        onChanged()
    }

    /**
     * Pages are scaled by 1000 into the position fields. For example, page 3 of 120 gives a value
     * of 3000 and a contentLength of 120000, and a null page gives 0. The update ignores
     * willPostUpdates and leaves the session state and metadata untouched.
     */
    fun onEbookStateChanged(
        asset: Asset,
        pageCount: Int,
        currentPage: Int?,
        serializedReaderPosition: String? = null
    ) {
        ebookOpen = true

        Timber.d("ebook page change to $currentPage / $pageCount")

        playerInfo.position = Position(
            value = currentPage?.toLong()?.times(1000) ?: 0,
            contentLength = pageCount.toLong().times(1000),
            state = null,
            serializedEbookReaderPosition = serializedReaderPosition,
            isEbookPosition = true
        )

        playerInfo.currentAsset = asset
        playerInfo.playbackState = PlaybackState.PLAYING

        // Posts the live object, not a copy, so later in-place edits show through to the value
        // observers hold.
        playerInfoLD.postValue(playerInfo)
    }

    /**
     * After closing, onChanged() stops re-posting the ebook snapshot, and the queue-derived state
     * takes over.
     */
    fun onEbookClosed() {
        ebookOpen = false
    }

    private fun refreshPlayerInfo() {
        val activeItem = playbackQueue.activeItemLD.value

        // queue
        playerInfo.queueIndex = playbackQueue.activeItemQueuePosition
        playerInfo.queue = playbackQueue.queue

        // asset
        playerInfo.currentAsset = activeItem?.asset

        // playback state
        val isSleeping = playerInfo.sleepTimer.remainingTime > 0
        // The order of the branches decides the result: sleep first, then the queue checks, then
        // an error only when idle, then ExoPlayer's states. For example, READY with playWhenReady
        // false gives PAUSED, while IDLE with no error, no media source and a play request gives
        // LOADING.
        playerInfo.playbackState = when {

            // sleep mode takes priority
            isSleeping -> PlaybackState.SLEEPING

            // A missing queue is checked first. Past the null check on activeItem, the later
            // branches can read mediaSource without a null test.
            !playbackQueue.hasQueue() -> PlaybackState.STOPPED

            // empty queue state STOPPED
            activeItem == null -> PlaybackState.STOPPED

            // end of queue state FINISHED
            playbackQueue.isAtEndOfQueue -> PlaybackState.FINISHED

            // ERROR
            Player.STATE_IDLE == exoPlaybackState && playerInfo.playbackError != null -> PlaybackState.FAILURE

            // ExoPlayer state
            Player.STATE_READY == exoPlaybackState && exoPlayWhenReady -> PlaybackState.PLAYING
            Player.STATE_READY == exoPlaybackState && !exoPlayWhenReady -> PlaybackState.PAUSED
            Player.STATE_BUFFERING == exoPlaybackState -> PlaybackState.BUFFERING
            // These two fallbacks apply only when no ExoPlayer state matched; otherwise the
            // previous playbackState is kept.
            activeItem.mediaSource == null && !playerInfo.isPlayRequested -> PlaybackState.PAUSED
            activeItem.mediaSource == null && playerInfo.isPlayRequested -> PlaybackState.LOADING
            else -> playerInfo.playbackState
        }

        playerInfo.videoAspectRatio = videoAspectRatio
        Timber.tag(TAG).d("refreshPlayerInfo playbackState: ${playerInfo.playbackState}")
    }

    /**
     * Maps PlaybackState onto session states. FAILURE becomes ERROR; STOPPED, LOADING and FINISHED
     * become NONE with an unknown position; SLEEPING and PAUSED become PAUSED with speed 0; only
     * PLAYING carries the playback rate, so controllers advance the position only while playing.
     */
    private fun refreshPlaybackState(info: PlayerInfo): PlaybackStateCompat {
        val stateBuilder = PlaybackStateCompat.Builder()
            .setState(
                PlaybackStateCompat.STATE_NONE,
                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                0f,
                SystemClock.elapsedRealtime()
            )

        when (info.playbackState) {
            PlaybackState.FAILURE -> {
                stateBuilder.setState(
                    PlaybackStateCompat.STATE_ERROR,
                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                    0f,
                    SystemClock.elapsedRealtime()
                )
            }

            PlaybackState.STOPPED,
            PlaybackState.LOADING,
            PlaybackState.FINISHED -> {
                stateBuilder.setState(
                    PlaybackStateCompat.STATE_NONE,
                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                    0f,
                    SystemClock.elapsedRealtime()
                )
            }

            PlaybackState.SLEEPING,
            PlaybackState.PAUSED -> stateBuilder.setState(
                PlaybackStateCompat.STATE_PAUSED,
                info.position.creationPosition,
                0f,
                info.position.updateTime
            )

            PlaybackState.PLAYING -> stateBuilder.setState(
                PlaybackStateCompat.STATE_PLAYING,
                info.position.creationPosition,
                info.playbackRate,
                info.position.updateTime
            )

            PlaybackState.BUFFERING -> {
                stateBuilder.setState(
                    PlaybackStateCompat.STATE_BUFFERING,
                    info.position.creationPosition,
                    0f,
                    info.position.updateTime
                )
            }
        }

        // The standard actions depend only on whether the state is playing. The custom actions are
        // chosen by the provider from the whole PlayerInfo snapshot.
        val isPlaying = PlaybackState.PLAYING == info.playbackState
        stateBuilder.setActions(mediaBrowserHelper.provider.providePlaybackStateActions(isPlaying))
        mediaBrowserHelper.provider.providePlaybackStateCustomActions(info).forEach {
            stateBuilder.addCustomAction(it)
        }
        val playbackState = stateBuilder.build()
        return playbackState
    }

    /**
     * Writes into the shared builder passed in and builds a fresh MediaMetadataCompat from it.
     * With an asset, the id and duration come from the asset, and the title, art and description
     * come from its track, so each is null when the track is.
     */
    private fun refreshMediaMetadata(
        initializedBuilder: MediaMetadataCompat.Builder,
        info: PlayerInfo
    ): MediaMetadataCompat {
        if (info.currentAsset == null) {
            initializedBuilder
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, null)
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, null)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, null)
        } else {
            initializedBuilder
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, info.currentAsset!!.id())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, info.currentAsset!!.durationMs)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, info.currentAsset?.track?.name)
                .putString(
                    MediaMetadataCompat.METADATA_KEY_ART_URI,
                    info.currentAsset?.track?.thumbnail
                )
                .putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,
                    info.currentAsset?.track?.description
                )
        }

        return initializedBuilder.build()
    }

    /**
     * Nothing is published until setMustPostUpdates(true). While an ebook is open, its snapshot is
     * read before refreshPlayerInfo() runs. It is posted after the fresh info, so when both posts
     * land before the main thread dispatches, LiveData delivers only the last one, and the ebook
     * state wins over the queue-derived state.
     */
    fun onChanged() {
        if (!willPostUpdates) {
            Timber.tag(TAG).d("#onChanged was dropped; willPostUpdates == FALSE")
            return
        }

        // Reads the last value already dispatched, not any pending post. It is kept only when an
        // ebook is open and that value's asset is an ebook.
        var ebookCurrent: PlayerInfo? = playerInfoLD.value?.let {
            if (ebookOpen && it.currentAsset?.isEbook() == true) {
                it
            } else {
                null
            }
        }

        refreshPlayerInfo()

        // Observers receive a separate instance, so later handlers that change this.playerInfo do
        // not alter what was posted.
        val playerInfo = this.playerInfo.copy()

        val playbackStateCompat = refreshPlaybackState(playerInfo)
        // The builder is reused across calls. Without an asset, the media id and duration are reset
        // and the title, art and description cleared; other keys keep the values last held.
        val mediaMetadataCompat = refreshMediaMetadata(mediaMetadataBuilder, playerInfo)

        playerInfoLD.postValue(playerInfo)

        if (ebookCurrent != null) {
            playerInfoLD.postValue(ebookCurrent)
        }
        // The session state and metadata are always posted from the queue-derived snapshot, even
        // when the ebook snapshot replaces playerInfoLD.
        playbackStateLD.postValue(playbackStateCompat)
        mediaMetadataLD.postValue(mediaMetadataCompat)
    }
}

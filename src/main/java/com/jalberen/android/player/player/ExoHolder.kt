/*
 * Wraps one player for a single queue item, prepares it at a start position and reports playback
 * progress for the asset's track. init must run first: it gets the player from the meta listener
 * holder, attaches an internal state listener and a one-shot ready listener, then seeks and
 * prepares the media source. The ready listener calls the ready callback when the player reaches
 * READY or fails, then removes itself, and this starts the progress pings. Pings are player
 * messages fixed at 30-second timeline points, each scheduling the next, with a set keeping one
 * message per point. Reaching the end sends a final report at full duration.
 */
package com.jalberen.android.player.player

import android.os.Handler
import android.os.Looper
import com.jalberen.android.player.meta.MetaListenerHolder
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.SourceType
import com.jalberen.android.player.model.StreamUrl
import com.jalberen.android.player.rest.Report
import com.jalberen.android.player.util.getTAG
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import java.io.IOException
import timber.log.Timber

class ExoHolder(
    val metaListenerHolder: MetaListenerHolder,
    val queueUid: String,
    val asset: Asset,
    private val streamUrl: StreamUrl,
    val mediaSource: QueueItem.MediaSourceWrapper
) {
    companion object {
        const val REPORTING_INTERVAL_MS = 30000L

        // MESSAGE-TYPES
        const val MESSAGE_PING = 11
    }

    private lateinit var _player: SimpleExoPlayer
    val player get() = _player
    private var externalListener: Player.EventListener? = null

    var readyListener: Player.EventListener? = null

    private var _playbackError: Exception? = null
    val playbackError: Exception? get() = _playbackError

    private val playerStateListener = object : Player.EventListener {
        override fun onPlayerStateChanged(shouldPlay: Boolean, playbackState: Int) {
            externalListener?.onPlayerStateChanged(shouldPlay, playbackState)
            if (Player.STATE_ENDED == playbackState) {
                pingEndOfTrack()
            }
        }

        // If the stream URL carries its own error, it is wrapped as a source exception and
        // replaces the player's error, so both the stored error and the external listener see the
        // URL's error.
        override fun onPlayerError(error: ExoPlaybackException) {
            val toEmit = if (streamUrl.hasError()) {
                ExoPlaybackException.createForSource(IOException(streamUrl.error))
            } else error
            _playbackError = toEmit
            externalListener?.onPlayerError(toEmit)
        }

        // After a seek, schedules a ping at the next 30-second point past the new position,
        // because the ping chain may sit at points the seek jumped over.
        override fun onSeekProcessed() {
            ensureNextPingIsRegistered()
        }
    }

    fun init(
        startMillis: Long,
        playbackRate: PlaybackParameters,
        readyCallback: (ExoHolder, ExoPlaybackException?) -> Boolean
    ) {
        // Must be called before any other method that touches the player, since the lateinit field
        // is unset until here.
        _player = metaListenerHolder.get().providePlayer()
        // attach internal state listener
        _player.addListener(playerStateListener)
        // set playback rate
        _player.playbackParameters = playbackRate
        // attach a listener that is responsible to wait until player is ready
        readyListener = object : Player.EventListener {
            override fun onPlayerStateChanged(shouldPlay: Boolean, playbackState: Int) {
                if (Player.STATE_READY == playbackState) {
                    startReportingPings()
                    // fixme let's make sure we can call this only once
                    //       if this callback is triggered more than once we'd drop an event.
                    val shouldPlay = readyCallback(this@ExoHolder, null)
                    // The ready callback decides whether playback starts once ready.
                    _player.playWhenReady = shouldPlay
                    this@ExoHolder.clearReadyListener()
                }
            }

            // The callback's return value is ignored on this path. The state listener, attached
            // first, has already stored the error to report (the stream URL's own, if it has one).
            override fun onPlayerError(error: ExoPlaybackException) {
                Timber.tag(getTAG(this)).e(error)
                val toEmit = _playbackError as? ExoPlaybackException ?: error
                _playbackError = toEmit
                this@ExoHolder.clearReadyListener()
                readyCallback(this@ExoHolder, toEmit)
            }
        }.also {
            _player.addListener(it)
        }
        // Exact seeking keeps the start position from being moved to a nearby sync point.
        _player.setSeekParameters(SeekParameters.EXACT)
        _player.seekTo(startMillis)
        // resetPosition is false so the seek made just above survives preparation, while the
        // player state is reset.
        _player.prepare(mediaSource.mediaSource, false, true)
    }

    /**
     * Drops the external listener first so it gets no events caused by stopping; the player cannot
     * be used afterwards.
     */
    fun release() {
        clearListener()
        _player.stop(true)
        _player.release()
    }

    /**
     * Clears only the stored error; the player itself is not touched.
     */
    fun cleanError() {
        _playbackError = null
    }

    /**
     * The download check comes first, so a URL that counts as both a download and a file is
     * reported as EXO_DOWNLOAD.
     */
    fun getSourceType(): SourceType {
        if (streamUrl.isDownloadedTrack()) return SourceType.EXO_DOWNLOAD
        if (streamUrl.isFileTrack()) return SourceType.FILE
        return SourceType.STREAM
    }

    /**
     * Starts pings even when called from outside before READY. The 30000 point it schedules is
     * de-duplicated by the set, so calling it from the ready listener too adds no second message.
     * When no ready listener is set, it only logs.
     */
    fun clearReadyListener() {
        readyListener?.also {
            startReportingPings()
            _player.removeListener(it)
            readyListener = null
        } ?: Timber.tag(getTAG(this)).d("clearReadyListener did nothing")
    }

    /**
     * Only one external listener is allowed; setting another without calling clearListener first
     * throws.
     */
    fun setListener(listener: Player.EventListener) {
        if (externalListener != null) {
            throw RuntimeException()
        }
        externalListener = listener
    }

    fun clearListener() {
        externalListener = null
    }

    // IMPORTANT: this handler's looper delivers the reporting ping messages every REPORTING_INTERVAL_MS
    private val reportingPingHandler = Handler(Looper.getMainLooper())
    // IMPORTANT:
    //   we keep records on registered ping messages so we know when we stop pinging at the end of item
    private val attachedReportingMessages = mutableSetOf<Long>()
    /**
     * Returns a copy, so callers cannot change the set of scheduled points.
     */
    fun getAttachedReportingMessages(): Set<Long> {
        return HashSet(attachedReportingMessages)
    }

    private fun startReportingPings() {
        attachReportingPing(REPORTING_INTERVAL_MS)
    }

    private fun ensureNextPingIsRegistered() {
        var contentPosition: Long = _player.contentPosition
        // With an unknown duration the position is treated as 0, so the next ping goes to 30000.
        if (_player.contentDuration == C.TIME_UNSET) {
            Timber.tag(getTAG(this)).d("suspicious state: contentDuration == C.TIME_UNSET")
            contentPosition = 0L
        }

        // reporting intervals [30secs, 60secs, 90secs, ...]
        // nextReportingSyncPoint is a millis on timeline where we want to emit a next report event
        val nextReportingSyncPoint = (contentPosition / REPORTING_INTERVAL_MS + 1) * REPORTING_INTERVAL_MS

        // Example: position 45000 gives 45000 / 30000 = 1, then (1 + 1) * 30000 = 60000; position
        // exactly 60000 gives 90000, so the point is always ahead of the position.
        attachReportingPing(nextReportingSyncPoint)
    }

    private fun attachReportingPing(positionMillis: Long) {
        // The set is never cleared here, so each timeline point gets at most one message for the
        // life of this holder.
        if (attachedReportingMessages.contains(positionMillis)) {
            return
        }
        attachedReportingMessages.add(positionMillis)

        _player
            .createMessage { type, payload ->
                when (type) {
                    MESSAGE_PING -> {
                        // The payload is the same position this message was created for, set
                        // below.
                        val pingPosition: Long = payload as Long
                        // Without a track no report is sent, but the next ping is still scheduled.
                        asset.track?.also { track ->
                            val positionSeconds: Int = (positionMillis / 1000).toInt()
                            // Integer division truncates: 185500 ms gives 185 seconds, and a ping
                            // at 60000 reports position 60.
                            val durationSeconds: Int = (asset.durationMs / 1000).toInt()
                            val report = Report(
                                trackId = track.id.toInt(),
                                assetId = asset.id.toInt(),
                                length = durationSeconds,
                                position = positionSeconds,
                            )
                            // After reporting, the next point is 30 seconds later; a ping at 60000
                            // schedules 90000.
                            metaListenerHolder.get().pingPlaybackProgress(report)
                        }
                        // kickoff the reporting again
                        attachReportingPing(pingPosition + REPORTING_INTERVAL_MS)
                    }
                    else -> {
                        throw Exception()
                    }
                }
            }
            .apply {
                // A kept message is delivered again whenever playback passes its position again,
                // such as after seeking back, and the set stops a second message for the same
                // point.
                setDeleteAfterDelivery(false)
                // Delivers on the main looper, so reporting and rescheduling run on the main
                // thread.
                setLooper(reportingPingHandler.looper)
                setPosition(positionMillis)
                setType(MESSAGE_PING)
                setPayload(positionMillis)
            }
            .send()
    }

    /**
     * Reports position equal to duration, marking the track as fully played; an asset without a
     * track sends nothing.
     */
    private fun pingEndOfTrack() {
        val track = asset.track ?: return
        val positionSeconds: Int = (asset.durationMs / 1000).toInt()
        val durationSeconds: Int = (asset.durationMs / 1000).toInt()
        val report = Report(
            trackId = track.id.toInt(),
            assetId = asset.id.toInt(),
            length = durationSeconds,
            position = positionSeconds,
        )
        metaListenerHolder.get().pingPlaybackProgress(report)
    }
}

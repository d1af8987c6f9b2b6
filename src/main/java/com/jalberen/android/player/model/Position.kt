/*
 * Records a playback position at a moment on the monotonic elapsed-realtime clock, and projects it
 * forward while audio is playing.
 */
package com.jalberen.android.player.model

import android.os.SystemClock
import com.google.android.exoplayer2.Player
import java.io.Serializable

data class Position(
    private val value: Long = 0,
    val contentLength: Long = 0,
    private val state: Int? = Player.STATE_IDLE,
    val serializedEbookReaderPosition: String? = null,
    private val isEbookPosition: Boolean = false,
    internal val playWhenReady: Boolean = true,
    internal val playbackSpeed: Float = 1f,
    internal val updateTime: Long = SystemClock.elapsedRealtime(),
) : Serializable {
    /**
     * Computed once at construction. Only STATE_READY with playWhenReady, outside an ebook
     * position, counts as playing.
     */
    internal val isPlayingAudio: Boolean =
        state != null && Player.STATE_READY == state && playWhenReady && !isEbookPosition

    val creationPosition: Long get() = value

    /**
     * Extrapolates by speed-scaled elapsed time. For example, value 10000, updateTime 5000, now
     * 7000 and speed 1.5 give 10000 + 2000 × 1.5 = 13000.
     */
    val currentPosition: Long
        get() = if (isPlayingAudio) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            value + ((elapsedRealtime - updateTime) * playbackSpeed).toLong()
        } else value
}

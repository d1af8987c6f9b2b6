package com.jalberen.android.player.player

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer

/**
 * Test shadow (robolectric.properties): an audio track that plays at Robolectric's clock and takes no more
 * than its buffer holds. Robolectric's own reports all it is given as played, so ExoPlayer 2.14 drained its
 * whole buffer in one pass and failed as stuck buffering.
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @field:RealObject
    private lateinit var track: AudioTrack
    private var written = 0L
    private var playedBefore = 0L
    private var playingSince = -1L

    private fun played(): Long {
        val playing = if (playingSince < 0) 0 else (SystemClock.elapsedRealtime() - playingSince) * track.sampleRate / 1000
        return minOf(written, playedBefore + playing)
    }

    /** What has played so far becomes the base: a track that ran dry picks up where it stopped. */
    private fun settle() {
        playedBefore = played()
        if (playingSince >= 0) playingSince = SystemClock.elapsedRealtime()
    }

    @Implementation
    override fun native_write_native_bytes(audioData: ByteBuffer, positionInBytes: Int, sizeInBytes: Int, format: Int, isBlocking: Boolean): Int {
        settle()
        val frameSize = track.format.frameSizeInBytes
        val room = (track.bufferSizeInFrames - (written - played())).coerceAtLeast(0) * frameSize
        val taken = super.native_write_native_bytes(audioData, positionInBytes, minOf(sizeInBytes.toLong(), room).toInt(), format, isBlocking)
        written += taken / frameSize
        return taken
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = played().toInt()

    @Implementation
    override fun play() {
        super.play()
        if (playingSince < 0) playingSince = SystemClock.elapsedRealtime()
    }

    @Implementation
    fun pause() {
        settle()
        playingSince = -1
        Shadow.directlyOn<Any, AudioTrack>(track, AudioTrack::class.java, "pause")
    }

    @Implementation
    override fun flush() {
        super.flush()
        written = played()
    }
}

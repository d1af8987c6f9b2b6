/*
 * Holds a snapshot of player state, such as position, volume, queue, sleep timer, shuffle and
 * repeat. It travels in an Android Bundle as one Serializable value under KEY_SERIALIZED: senders
 * read asBundle, and receivers check containsPlayerState before calling getFromBundle.
 */
package com.jalberen.android.player.model

import android.os.Bundle
import java.io.Serializable

data class PlayerInfo(
    var position: Position = Position(),
    var playbackRate: Float = 1f,
    var volume: Int = 0,
    var maxVolume: Int = 0,
    var videoAspectRatio: Float? = null,
    var output: PlaybackOutput = PlaybackOutput.LOCAL,
    var playbackState: PlaybackState = PlaybackState.STOPPED,
    val isPlayRequested: Boolean = false,
    var queueIndex: Int = -1,
    var queue: Array<Asset> = arrayOf(),
    var currentAsset: Asset? = null,
    var sourceType: SourceType? = null,
    var skipTimeSeconds: Int = DEFAULT_SKIP_TIME,
    var sleepTimer: SleepTimerState = SleepTimerState(),
    var isShuffleModeOn: Boolean = false,
    var repeatMode: RepeatMode = RepeatMode.OFF,
    val playbackError: Throwable? = null,
) : Serializable {

    companion object {
        const val KEY_SERIALIZED = "PlayerInfo"

        const val DEFAULT_SKIP_TIME = 30

        /**
         * Casts the stored entry without a check, so a missing key or a value of another type
         * makes the call throw; test with containsPlayerState first.
         */
        fun getFromBundle(bundle: Bundle) = bundle.getSerializable(KEY_SERIALIZED) as PlayerInfo

        fun containsPlayerState(bundle: Bundle) = bundle.containsKey(KEY_SERIALIZED)
    }

    /**
     * Builds a new Bundle on every read, holding this instance under KEY_SERIALIZED, so passing
     * the result to getFromBundle yields a PlayerInfo again.
     */
    val asBundle: Bundle get() = Bundle().apply { putSerializable(KEY_SERIALIZED, this@PlayerInfo) }

    /**
     * Written by hand so that the queue array is compared by content rather than by reference.
     * videoAspectRatio, isPlayRequested and playbackError are not compared, so two infos that
     * differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlayerInfo

        if (position != other.position) return false
        if (playbackRate != other.playbackRate) return false
        if (volume != other.volume) return false
        if (maxVolume != other.maxVolume) return false
        if (output != other.output) return false
        if (playbackState != other.playbackState) return false
        if (queueIndex != other.queueIndex) return false
        if (!queue.contentEquals(other.queue)) return false
        if (currentAsset != other.currentAsset) return false
        if (sourceType != other.sourceType) return false
        if (skipTimeSeconds != other.skipTimeSeconds) return false
        if (sleepTimer != other.sleepTimer) return false
        if (isShuffleModeOn != other.isShuffleModeOn) return false
        if (repeatMode != other.repeatMode) return false

        return true
    }

    /**
     * Combines exactly the fields that equals compares, multiplying by 31 at each step, with a
     * null currentAsset or sourceType adding 0, so equal infos get equal hashes.
     */
    override fun hashCode(): Int {
        var result = position.hashCode()
        result = 31 * result + playbackRate.hashCode()
        result = 31 * result + volume
        result = 31 * result + maxVolume
        result = 31 * result + output.hashCode()
        result = 31 * result + playbackState.hashCode()
        result = 31 * result + queueIndex
        result = 31 * result + queue.contentHashCode()
        result = 31 * result + (currentAsset?.hashCode() ?: 0)
        result = 31 * result + (sourceType?.hashCode() ?: 0)
        result = 31 * result + skipTimeSeconds
        result = 31 * result + sleepTimer.hashCode()
        result = 31 * result + isShuffleModeOn.hashCode()
        result = 31 * result + repeatMode.hashCode()
        return result
    }
}

package com.jalberen.android.player.util

import com.jalberen.android.player.model.Position

/**
 * Formats seconds as a timer text ("mm:ss", or "h:mm:ss" when hours are wanted and there are
 * any). The two-digit parts 00..59 are formatted once with [format] and reused.
 */
class TimerNumberCache(format: String) {

    private val numbers = Array(60) { String.format(format, it) }

    fun getTimerTime(seconds: Long, showHours: Boolean = false): String {
        val total = if (seconds < 0) 0 else seconds
        val secs = numbers[(total % 60).toInt()]
        return if (showHours && total >= 3600) {
            "${total / 3600}:${numbers[(total / 60 % 60).toInt()]}:$secs"
        } else {
            val minutes = total / 60
            "${if (minutes < 60) numbers[minutes.toInt()] else minutes.toString()}:$secs"
        }
    }

    /** The position's current playback point as timer text. */
    fun getProgressInSeconds(position: Position, showHours: Boolean = false): String =
        getTimerTime(position.currentPosition / 1000, showHours)
}

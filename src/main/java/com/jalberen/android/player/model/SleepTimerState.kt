/*
 * Holds whether a sleep timer is on, when it was last set and for how long, and derives a time
 * value from the elapsed-realtime clock.
 */
package com.jalberen.android.player.model

import android.os.SystemClock
import java.io.Serializable

data class SleepTimerState(
    val isEnabled: Boolean = false,

    val millisModified: Long = 0L,

    val seconds: Int = 0
) : Serializable {

    val remainingTime: Long
        get() {
            return if (!isEnabled || 0 == seconds) 0L else {
                val millisSetAll = seconds * 1000L
                // millisModified must be a SystemClock.elapsedRealtime reading no later than now,
                // or the getter throws.
                val millisDelta = SystemClock.elapsedRealtime() - millisModified
                if (millisDelta < 0) {
                    throw RuntimeException()
                }
                val value = millisDelta - millisSetAll
                // a zero result is reported as 1 ms
                if (0L == value) 1L else value
            }
        }
}

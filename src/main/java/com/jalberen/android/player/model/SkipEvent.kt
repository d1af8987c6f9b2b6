/*
 * Models a skip forward or backward within one track and turns it, alone or merged with others,
 * into a signed offset.
 */
package com.jalberen.android.player.model

import kotlin.math.abs

data class SkipEvent(
    val trackId: String,
    val direction: Direction,
    val seconds: Int = AMOUNT_DEFAULT
) {

    companion object {

        const val AMOUNT_DEFAULT = -1

        fun getMillisDelta(event: SkipEvent?, defaultSkipMillis: Long): Long {
            return if (null == event) 0L else {
                val deltaSign = if (Direction.FORWARD == event.direction) 1 else -1
                // Seconds equal to AMOUNT_DEFAULT use the caller's default; e.g. BACKWARD with 10
                // seconds gives -10000 ms.
                if (AMOUNT_DEFAULT == event.seconds) defaultSkipMillis * deltaSign else event.seconds * 1000L * deltaSign
            }
        }

        fun mergeEvents(events: Set<SkipEvent>, defaultSkipSeconds: Int): SkipEvent {
            if (events.isEmpty()) {
                throw RuntimeException()
            }
            // Each event is compared with the one before it, so all events must share one trackId
            // or this throws.
            events.reduce { t, u ->
                if (t.trackId != u.trackId) {
                    throw RuntimeException()
                }
                u
            }

            val trackId = events.first().trackId

            // get delta in seconds
            val deltaSeconds = events.fold(0) { sum, event ->
                val eventSeconds = if (AMOUNT_DEFAULT == event.seconds) defaultSkipSeconds else event.seconds
                // Because events arrive as a set, identical events count once; FORWARD 10 plus
                // BACKWARD 30 (default) nets -20.
                if (Direction.BACKWARD == event.direction) sum - eventSeconds else sum + eventSeconds
            }

            // compose aggregate event
            return if (deltaSeconds < 0) {
                // That net becomes BACKWARD 20, while a net of zero yields FORWARD with 0 seconds
                // rather than the default.
                SkipEvent(trackId, Direction.BACKWARD, abs(deltaSeconds))
            } else {
                SkipEvent(trackId, Direction.FORWARD, deltaSeconds)
            }
        }
    }

    enum class Direction {
        FORWARD,
        BACKWARD
    }
}

/*
 * Describes where playback of an asset should start, either as an absolute millisecond position or
 * as a share of its duration, and turns that into a millisecond offset.
 */
package com.jalberen.android.player.model

data class SeekEvent(
    val assetId: String,

    val startMillis: Long = VALUE_UNSPECIFIED_MILLIS,

    val startPercent: Float = VALUE_UNSPECIFIED_PERCENT
) {
    companion object {

        const val VALUE_UNSPECIFIED_MILLIS = -1L

        const val VALUE_UNSPECIFIED_PERCENT = -1F

        fun getStartMillis(event: SeekEvent?, asset: Asset): Long {
            return getStartMillis(event, asset.durationMs)
        }

        fun getStartMillis(event: SeekEvent?, millisDuration: Long): Long {
            return if (null == event) {
                0L
            } else when {
                VALUE_UNSPECIFIED_MILLIS != event.startMillis -> {
                    event.startMillis
                }
                // An explicit startMillis takes precedence; otherwise the percent scales the
                // duration, e.g. 200000 ms × 0.25 gives 50000 ms.
                VALUE_UNSPECIFIED_PERCENT != event.startPercent -> {
                    (millisDuration * event.startPercent).toLong()
                }
                else -> {
                    0L
                }
            }
        }
    }
}

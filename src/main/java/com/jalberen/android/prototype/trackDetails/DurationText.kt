package com.jalberen.android.prototype.trackDetails

import android.widget.TextView
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.util.DurationHelper

/**
 * Shows the track's length (pages for an ebook), or "played" once its history says finished.
 */
@Suppress("DEPRECATION")
fun TextView.setDurationText(track: Track, durationHelper: DurationHelper) {
    text = durationHelper.format(track)
}

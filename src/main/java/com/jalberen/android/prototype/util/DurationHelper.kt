/*
 * Turns a track or asset into a short label: a page count for ebooks, an uppercased played label
 * when its history record is finished, and otherwise a duration string. Both format overloads
 * check in that order, so an ebook never reaches the history lookup. History reads block the
 * calling thread inside runBlocking on the IO dispatcher.
 */
package com.jalberen.android.prototype.util

import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.AssetType
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import splitties.init.appCtx
import java.util.Locale
import java.util.concurrent.TimeUnit

@Deprecated("Use AssetRules")
class DurationHelper(private val historyRepository: IHistoryRepository) {

    @Deprecated("Use AssetRules")
    fun format(track: Track): String {
        if (track.isEbook()) {
            return formatPages(track.pages())
        }

        // Only the PRIMARY asset's history counts; with no primary asset the record stays null and
        // the duration is shown.
        val primaryAsset = track.assets.find { it.type == AssetType.PRIMARY }
        val trackRecord = primaryAsset?.let { runBlocking(Dispatchers.IO) { historyRepository.getHistoryItem(it.id) } }

        // Comparing with true treats a missing record the same as an unfinished one.
        if (trackRecord?.isFinished == true) {
            return appCtx.resources.getString(R.string.track_label_played).uppercase(Locale.ROOT)

        }

        return formatMilliseconds(track.durationMs())
    }

    fun format(asset: Asset): String {
        if (asset.isEbook()) {
            return formatPages(asset.pages)
        }

        val trackRecord = runBlocking(Dispatchers.IO) { asset.let { historyRepository.getHistoryItem(it.id) } }

        if (trackRecord?.isFinished == true) {
            return appCtx.resources.getString(R.string.track_label_played).uppercase(Locale.ROOT)
        }

        return formatMilliseconds(asset.durationMs)
    }


    private fun formatPages(pages: Long): String {
        return appCtx.resources.getString(R.string.generic_format_pages, pages)
    }

    fun formatMilliseconds(millis: Long): String {
        // Example: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds.
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        // Under one hour the shorter format is used, so 125,000 ms is passed as 2 minutes and 5
        // seconds.
        return if (hours == 0L) {
            appCtx.resources.getString(R.string.generic_format_duration, minutes, seconds)
        } else {
            appCtx.resources.getString(R.string.generic_format_duration_with_hours, hours, minutes, seconds)
        }
    }
}

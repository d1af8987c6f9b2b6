/*
 * Turns player position updates into listening-history entries and an end-of-asset event. On
 * construction it collects the player manager's position LiveData as a flow on the app scope's IO
 * dispatcher. Each value goes to a single PositionObserver, whose fields carry the last notified
 * and last reported positions from one call to the next. For e-books, every update that has a
 * serialized reader position is stored. For audio, an entry is stored only on 30-second boundaries
 * or after a jump, never twice for the same track and second. Reaching the end also posts
 * AssetFinished on the event bus.
 */
package com.jalberen.android.prototype.usecases

import androidx.lifecycle.asFlow
import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Position
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.shared.util.AppEvent
import com.jalberen.android.shared.util.CoroutineUtils
import com.jalberen.android.shared.util.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date
import kotlin.math.abs

class PositionListenerUseCase(
    private val eventBus: EventBus,
    private val playerManager: JalberenPlayerManager,
    private val historyRepository: IHistoryRepository,
    coroutineUtils: CoroutineUtils
) {

    /**
     * Reporting period in seconds. Audio entries are stored at multiples of it, and any position
     * within it of the end is reported as the end.
     */
    private companion object {
        @Deprecated(message = "TODO report each 30 seconds")
        const val HISTORY_REPORTING_INTERVAL_SECONDS = 30
    }

    inner class PositionObserver {
        /**
         * Track id and second of the last stored audio entry. Both are -1 until the first report,
         * and together they are used to skip duplicates.
         */
        var lastReportedTrackId = -1
        var lastReportedPosition = -1L // position in seconds
        /**
         * Second from the previous audio notification that passed the early returns. It is updated
         * even when nothing is reported, and is used to detect jumps.
         */
        var lastNotifiedPosition = -1L // position in seconds

        suspend fun onChanged(position: Position) {
            // Updates with zero length or zero position are ignored for e-books and audio alike.
            if (position.contentLength == 0L || position.currentPosition == 0L) {
                return
            }
            // Without player info or a current asset there is nothing to attach the position to,
            // so the update is dropped.
            val playerInfo = playerManager.playerInfo.value ?: return
            val currentAsset = playerInfo.currentAsset ?: return

            // E-book updates bypass the audio throttling entirely; those without a serialized
            // reader position are dropped.
            if (currentAsset.isEbook()) {
                val serializedEbookReaderPosition = position.serializedEbookReaderPosition
                if (serializedEbookReaderPosition != null) {
                    handleEbookProgress(asset = currentAsset, position)
                }
                return
            }

            // audio
            var positionInSeconds: Long = position.currentPosition / 1000
            val contentLengthInSeconds: Long = position.contentLength / 1000
            // Fraction played, for example 900 s of 1800 s gives 0.5. It is clamped so the check
            // for 1 and the stored percent stay within 0..1.
            var fileProgress = positionInSeconds.toFloat() / contentLengthInSeconds
            fileProgress = fileProgress.coerceIn(0f, 1f)
            if (fileProgress == 1f) {
                // This is sent on every notification while progress stays at 1, not only once, and
                // only for an asset with a track.
                currentAsset.track?.let { track -> eventBus.send(AppEvent.AssetFinished(currentAsset, track.id)) }
            }
            // within the last reporting interval the track counts as finished
            var finished = false
            // For example, at 1775 s of 1800 s, 1775 + 30 > 1800, so 1800 is reported with finished
            // set.
            if (positionInSeconds + HISTORY_REPORTING_INTERVAL_SECONDS > contentLengthInSeconds) {
                positionInSeconds = contentLengthInSeconds // report the end of the track
                finished = true
            }
            // A change of more than 6 s since the previous notification counts as a jump, for
            // example 100 s then 250 s. A jump forces a report off the 30-second grid.
            val playerJustTookPosition =
                lastNotifiedPosition != -1L && abs(positionInSeconds - lastNotifiedPosition) > 6L
            lastNotifiedPosition = positionInSeconds
            // Otherwise only multiples of the interval are stored, such as 60 s but not 75 s. For
            // a 1790 s asset, 1760 s stays 1760, but 1761 s snaps to 1790. That is a 30 s jump, so
            // the end is reported even though 1790 is off the grid.
            if (positionInSeconds % HISTORY_REPORTING_INTERVAL_SECONDS != 0L
                && !playerJustTookPosition
            ) {
                return
            }
            val trackId = currentAsset.track?.id
            // A missing track or a non-integer id throws here, and the update is logged and
            // dropped.
            val trackIdInt = try {
                trackId!!.toInt()
            } catch (e: Exception) {
                Timber.d("trackId: $trackId; dropping")
                return
            }
            // Two notifications within the same second of the same track, such as second 60 twice,
            // produce only one stored entry.
            if (lastReportedTrackId == trackIdInt && lastReportedPosition == positionInSeconds) {
                Timber.d("not reporting history update; already reported")
                return
            }
            lastReportedTrackId = trackIdInt
            lastReportedPosition = positionInSeconds
            Timber.d("report trackId:$trackId second:$positionInSeconds")
            historyRepository.addHistoryItem(
                HistoryItem(
                    trackId = trackId!!.toLong(),
                    assetId = currentAsset.id,
                    duration = contentLengthInSeconds.toInt(),
                    progress = positionInSeconds.toInt(),
                    progressPercent = fileProgress.coerceIn(0f, 1f),
                    readerPosition = null,
                    timestamp = Date(),
                    isFinished = finished
                )
            )
        }

        /**
         * Stores every e-book update it receives, with no interval or duplicate check. Position
         * comes from creationPosition rather than currentPosition and is divided by 1000 like the
         * length.
         */
        private suspend fun handleEbookProgress(asset: Asset, position: Position) {
            val positionInSeconds = position.creationPosition / 1000
            val contentLengthInSeconds: Long = position.contentLength / 1000
            // Lengths under one second become 0 after integer division, so the division is skipped
            // for them.
            val fileProgress = if (contentLengthInSeconds == 0L) {
                0f
            } else {
                (positionInSeconds.toFloat() / contentLengthInSeconds).coerceIn(0f, 1f)
            }

            // Progress is stored one second behind the computed position. Finished is set once the
            // position is within one second of the length, for example 299 of 300.
            historyRepository.addHistoryItem(
                HistoryItem(
                    assetId = asset.id,
                    trackId = asset.track!!.id.toLong(),
                    duration = contentLengthInSeconds.toInt(),
                    progress = positionInSeconds.toInt() - 1,
                    progressPercent = fileProgress.coerceIn(0f, 1f),
                    timestamp = Date(),
                    isFinished = positionInSeconds >= contentLengthInSeconds - 1,
                    readerPosition = position.serializedEbookReaderPosition!!
                )
            )
        }
    }

    /**
     * A single instance, so its last-reported fields persist across all collected updates.
     */
    val observer = PositionObserver()

    init {
        // Collection starts as soon as the use case is built, and onChanged runs on the IO
        // dispatcher for each emitted position.
        coroutineUtils.appScope.launch(Dispatchers.IO) {
            playerManager.positionLiveData.asFlow().collect(observer::onChanged)
        }
    }

}

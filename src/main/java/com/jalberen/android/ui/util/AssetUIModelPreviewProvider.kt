/*
 * Supplies sample AssetUIModel values for Compose previews, built from fixtures shared in the
 * companion object. The player model uses the asset as its current asset, and the track lists it
 * as its only asset, so every preview refers to one consistent asset. The values vary only the
 * asset and the history entry.
 */
package com.jalberen.android.ui.util

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.listeners.AssetActionsListener
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.model.PlayerUIModel
import java.util.Date

class AssetUIModelPreviewProvider : PreviewParameterProvider<AssetUIModel> {

    companion object {
        /**
         * Date() is taken once when the companion is initialized, so every preview shares that
         * timestamp.
         */
        private val historyItem = HistoryItem(
            0L, 0L, 0, 0, 0.0f, null, Date(), false,
        )

        private val asset: Asset = FakeAsset.instance.copy(
            durationMs = 10000L,
            name = "Asset name goes in here",
        )

        private val playerUIModel = PlayerUIModel(
            playerInfo = PlayerInfo(
                currentAsset = asset,
            )
        )

        private val track: Track = FakeTrack.instance.copy(
            name = "Track name inserted here",
            creator = "Track creator placed here",
            assets = listOf(asset),
        )

        /**
         * bytesDownloaded equals contentLength, which matches the COMPLETED state; values does not
         * use this object.
         */
        val download = AssetDownloadHelper.AssetDownload(
            assetId = "",
            state = AssetDownloadHelper.State.COMPLETED,
            percentDownloaded = 0.1f,
            bytesDownloaded = 100_000L,
            contentLength = 100_000L,
            downloadType = "",
        )

        /**
         * Has the same fields as the second entry of values, for previews that need a single
         * model.
         */
        val model = AssetUIModel(
            asset = asset,
            track = track,
            history = historyItem.copy(isFinished = true),
            playerData = playerUIModel,
        )

        /**
         * Both callbacks are empty, so clicks in a preview do nothing.
         */
        val actionsListener: AssetActionsListener = object : AssetActionsListener {
            override fun onClickAsset(data: AssetUIModel) {
            }
            override fun onClickMore(data: AssetUIModel) {
            }
        }
    }

    /**
     * Each access builds a new sequence: first an empty asset name with unfinished history, then
     * the base asset finished, then a copy with id -123 finished.
     */
    override val values: Sequence<AssetUIModel>
        get() = sequenceOf(
            AssetUIModel(
                asset = asset.copy(name = ""),
                track = track,
                history = historyItem,
                playerData = playerUIModel,
            ),
            AssetUIModel(
                asset = asset,
                track = track,
                history = historyItem.copy(isFinished = true),
                playerData = playerUIModel,
            ),
            AssetUIModel(
                asset = asset.copy(id = -123L),
                track = track,
                history = historyItem.copy(isFinished = true),
                playerData = playerUIModel,
            )
        )
}

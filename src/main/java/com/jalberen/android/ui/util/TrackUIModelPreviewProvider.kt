/*
 * Supplies Compose previews with one sample TrackUIModel. The companion derives an asset from the
 * placeholder and a track listing that asset. It builds a player model whose current asset is that
 * same asset, then combines all three into the model that values yields as its only element. The
 * listener is kept beside it for previews that also need callbacks.
 */
package com.jalberen.android.ui.util

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.model.TrackUIModel

internal class TrackUIModelPreviewProvider: PreviewParameterProvider<TrackUIModel> {
    override val values: Sequence<TrackUIModel>
        get() = sequenceOf(model)

    companion object {

        // 10_000 ms is ten seconds, so the sample has a non-zero duration.
        private val asset = FakeAsset.instance.copy(
            durationMs = 10_000L,
            name = "Asset name here",
        )

        private val track = FakeTrack.instance.copy(
            name = "Track name is placed in here",
            description = "Track description goes here",
            creator = "Track creator here",
            created = "2023-08-10T14:30:45.123Z",
            assets = listOf(
                asset,
            ),
        )

        val playerModel = PlayerUIModel(
            playerInfo = PlayerInfo(
                currentAsset = asset,
            ),
        )

        val model = TrackUIModel(
            track = track,
            asset = asset,
            isFavorite = false,
            isFinished = false,
            playerModel = playerModel,
        )

        // Every callback has an empty body, so actions in a preview have no effect.
        val actionsListener = object : TrackActionsListener {
            override fun onClickTrack(data: TrackUIModel) {}

            override fun onClickShare(track: Track) {}

            override fun onToggleFavorite(track: Track) {}

            override fun onClickInfo(track: Track, ) {}
        }
    }
}

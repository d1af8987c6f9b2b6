package com.jalberen.android.prototype.tabs

import androidx.lifecycle.asFlow
import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Track
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.shared.ktx.primaryAsset
import com.jalberen.android.shared.ktx.primaryAssets
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.PlayerInfoBool
import com.jalberen.android.ui.rules.getRules
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

/**
 * The player's state as a flow, starting with what it holds now (an empty state before the
 * player has one).
 */
internal fun JalberenPlayerManager.playerInfoFlow(): Flow<PlayerInfo> =
    playerInfo.asFlow().onStart { emit(playerInfo.value ?: PlayerInfo()) }

/**
 * The player's state as the list items see it, for one asset (or for none).
 */
internal fun PlayerInfo.toUIModel(asset: Asset?): PlayerUIModel {
    val rules = getRules()
    return PlayerUIModel(
        playerInfo = this,
        position = position,
        isPlaying = asset != null && rules.bool(PlayerInfoBool.IsPlaying(asset.id)),
        isPaused = asset != null && rules.bool(PlayerInfoBool.IsPaused(asset.id)),
    )
}

/**
 * A track as the lists show it: favourite when its id is among favoriteIds, finished when each of
 * its primary assets has a finished history item.
 */
internal fun Track.toUIModel(
    playerInfo: PlayerInfo,
    favoriteIds: Collection<Long>,
    history: List<HistoryItem>,
    rating: com.jalberen.android.domain.model.RatingItem? = null,
): TrackUIModel {
    val finished = history.filter { it.isFinished }.map { it.assetId.toString() }.toSet()
    val primary = primaryAssets()
    return TrackUIModel(
        track = this,
        asset = primaryAsset(),
        isFavorite = id.toLongOrNull() in favoriteIds,
        isFinished = primary.isNotEmpty() && primary.all { it.id() in finished },
        finishedAssets = assets.map { it.id() }.filter { it in finished },
        playerModel = playerInfo.toUIModel(primaryAsset()),
        rating = rating,
    )
}

internal fun Asset.toUIModel(track: Track, playerInfo: PlayerInfo, history: List<HistoryItem>) = AssetUIModel(
    asset = this,
    track = track,
    history = history.firstOrNull { it.assetId == id },
    playerData = playerInfo.toUIModel(this),
)

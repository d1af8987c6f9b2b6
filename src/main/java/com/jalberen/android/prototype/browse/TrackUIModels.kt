/*
 * userTrackData reads favourites, history and the current player state once. UserTrackData then
 * builds track and asset UI models from that snapshot without further lookups. toTrackUIModels
 * chains the two steps for a whole list.
 */
package com.jalberen.android.prototype.browse

import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Track
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.model.TrackUIModel
import kotlinx.coroutines.flow.firstOrNull

/**
 * The user's data a track row shows: favourites by track id, history by asset id, and the
 * player's state (an empty one before anything plays).
 */
internal class UserTrackData(
    val favoriteIds: Set<Long>,
    val history: Map<Long, HistoryItem>,
    val playerModel: PlayerUIModel,
) {
    /**
     * The first asset, or null, becomes the row's asset.
     */
    fun trackModel(track: Track): TrackUIModel {
        // An asset counts as finished only when its history entry says so; assets never played are
        // not counted.
        val finished = track.assets.filter { history[it.id]?.isFinished == true }.map { it.id.toString() }
        // A track id that is not numeric is never a favourite. A track is finished only when all
        // its assets are: with 3 assets and 2 finished it is not, and with no assets it is not
        // either.
        return TrackUIModel(
            track = track,
            asset = track.assets.firstOrNull(),
            isFavorite = track.id.toLongOrNull() in favoriteIds,
            isFinished = track.assets.isNotEmpty() && finished.size == track.assets.size,
            finishedAssets = finished,
            playerModel = playerModel,
        )
    }

    /**
     * One model per asset; history is null for an asset with no history entry.
     */
    fun assetModels(track: Track): List<AssetUIModel> =
        track.assets.map { AssetUIModel(asset = it, track = track, history = history[it.id], playerData = playerModel) }
}

/** A signed-out user has no favourites or history (their flows end without a value). */
internal suspend fun userTrackData(
    favoritesRepository: IFavoritesRepository,
    historyRepository: IHistoryRepository,
    playerManager: JalberenPlayerManager,
) = UserTrackData(
    favoriteIds = favoritesRepository.getFavorites().firstOrNull().orEmpty().map { it.trackId }.toSet(),
    history = historyRepository.getHistoryItems().firstOrNull().orEmpty().associateBy { it.assetId },
    playerModel = PlayerUIModel(playerManager.playerInfo.value ?: PlayerInfo()),
)

/**
 * Every track in the list shares the same favourites, history and player snapshot.
 */
internal suspend fun List<Track>.toTrackUIModels(
    favoritesRepository: IFavoritesRepository,
    historyRepository: IHistoryRepository,
    playerManager: JalberenPlayerManager,
): List<TrackUIModel> {
    val data = userTrackData(favoritesRepository, historyRepository, playerManager)
    return map { data.trackModel(it) }
}

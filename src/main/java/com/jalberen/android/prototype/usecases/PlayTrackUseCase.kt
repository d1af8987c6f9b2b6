/*
 * Declares playback of one asset alone or of an asset within a list, each optionally from a given
 * second.
 */
package com.jalberen.android.prototype.usecases

import com.jalberen.android.player.model.Asset

interface PlayTrackUseCase {

    suspend fun playSingleAsset(assetToPlay: Asset, positionSec: Int = 0)
    suspend fun playPlaylistAsset(playlist: List<Asset>, playlistIndex: Int, positionSec: Int = 0)

}

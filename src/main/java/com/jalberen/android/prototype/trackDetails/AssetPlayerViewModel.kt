package com.jalberen.android.prototype.trackDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.usecases.PlayTrackUseCase
import com.jalberen.android.ui.rules.PlayerInfoBool
import com.jalberen.android.ui.rules.getRules
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A [ViewModel] that plays single assets or playlists, or pauses playback when the requested
 * asset is already playing.
 */
class AssetPlayerViewModel
@Inject constructor(
    private val playerManager: JalberenPlayerManager,
    private val playTrackUseCase: PlayTrackUseCase,
    private val historyRepository: IHistoryRepository
) : ViewModel() {

    private val playerInfo: PlayerInfo?
        get() = playerManager.playerInfo.value

    fun playPlaylist(initialAsset: Asset?, playlist: List<Asset>) {

        // The logged index is -1 when the asset is not found.
        Timber.d(
            "playPlaylist initialAsset: ${initialAsset?.id}" +
                "\n          playlistSize: ${playlist.size}" +
                "\n          playlistAudioSize: ${playlist.count { !it.isEbook() }}" +
                "\n          playlistIndex: ${playlist.indexOfFirst {
                    initialAsset != null && it.id == initialAsset.id
                }}"
        )

        // Set playlist with initialAsset as the starting point

        val lastProgress = 0

        // If we are currently playing, this will pause playback.
        val playerInfo = playerInfo
        // Rules come from the same playerInfo snapshot that was null-checked, so both reads agree.
        val rules = playerInfo?.getRules()
        // Only the requested asset counts: if a different asset is playing, this is false and the
        // new playlist replaces it instead of pausing.
        val isPlaying = playerInfo != null && rules?.bool(PlayerInfoBool.IsPlaying(initialAsset?.id)) == true

        if (isPlaying) {
            // if playing, pause playback
            playerManager.pause()
        } else {
            // if not playing, we need to load up the new playlist

            // start at the initial asset in the playlist, or at the first one if it isn't found
            viewModelScope.launch {
                // An empty playlist does nothing here, not even a pause.
                if (playlist.isNotEmpty()) {
                    // indexOfFirst gives -1 when initialAsset is null or not in the list, so the
                    // coercion turns that into index 0.
                    val playlistIndex = playlist.indexOfFirst {
                        initialAsset != null && it.id == initialAsset.id
                    }.coerceAtLeast(0)

                    playTrackUseCase.playPlaylistAsset(playlist, playlistIndex, lastProgress)
                }
            }
        }
    }

    fun playAsset(
        asset: Asset,
        progress: Int? = null
    ) {

        Timber.d(
            "playAsset asset: ${asset.id}" +
                "\n\t\t  progress: $progress"
        )

        val lastProgress = 0

        // If we are currently playing, this will pause playback.
        val playerInfo = playerInfo
        val rules = playerInfo?.getRules()
        // Pauses only when this exact asset id is the one playing.
        val isPlaying = playerInfo != null && rules?.bool(PlayerInfoBool.IsPlaying(asset.id)) == true

        if (isPlaying) {
            // if playing, pause playback
            playerManager.pause()
        } else {
            // if not playing, play the asset from the given progress
            viewModelScope.launch {
                // A null progress starts playback from 0.
                playTrackUseCase.playSingleAsset(asset, progress ?: lastProgress)
            }

        }
    }
}

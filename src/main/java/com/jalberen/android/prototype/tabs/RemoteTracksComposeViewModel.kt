/*
 * Turns an endpoint id into a list state for one screen. setEndpointId starts a single coroutine
 * that loads the playlists once and combines them with favourites, history and player state. The
 * track models are rebuilt each time any of these sources emits. The state flow starts at Loading,
 * moves to Empty or Content, and goes back to Loading when a different endpoint is set. The last
 * combined track list is kept so that assets matches what is shown.
 */
package com.jalberen.android.prototype.tabs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Track
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.usecases.GetPlaylistTracksUseCase
import com.jalberen.android.ui.model.TrackUIModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * The tracks of an endpoint's playlists (/api/layouts/{id}), in the backend's order, each once.
 */
@Suppress("DEPRECATION")
class RemoteTracksComposeViewModel @Inject constructor(
    private val getPlaylistTracks: GetPlaylistTracksUseCase,
    private val favoritesRepository: IFavoritesRepository,
    private val historyRepository: IHistoryRepository,
    private val playerManager: JalberenPlayerManager,
) : ViewModel() {

    /**
     * Empty also covers a failed load, because a failure is turned into an empty list rather than
     * an error state.
     */
    sealed interface State {
        data object Loading : State
        data object Empty : State
        data class Content(val models: List<TrackUIModel>) : State
    }

    private val _state = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> = _state

    /**
     * Written inside the combine block, so it follows the last emitted models; it stays empty
     * until the first emission.
     */
    private var tracks: List<Track> = emptyList()
    private var endpointId: String? = null
    /**
     * Cancelled before a new endpoint starts, so results for an older endpoint cannot overwrite
     * the new state.
     */
    private var job: Job? = null

    /**
     * Every asset of the listed tracks, in the list's order.
     */
    val assets: List<Asset> get() = tracks.flatMap { it.assets }

    /**
     * Loads the endpoint's tracks; the same endpoint again keeps what is loaded.
     */
    fun setEndpointId(endpointId: String) {
        // A repeated call with the same id neither refetches nor restarts the collection.
        if (endpointId == this.endpointId) return
        this.endpointId = endpointId
        job?.cancel()
        _state.value = State.Loading
        job = viewModelScope.launch {
            val loaded = flow {
                // distinctBy keeps the first occurrence: a track found in playlists A and B is
                // listed once, at its position in A.
                emit(getPlaylistTracks(endpointId).getOrElse { emptyList() }
                    .flatMap { it.tracks }.distinctBy { it.id })
            }
            // combine emits nothing until every source has emitted once, then maps all tracks
            // again whenever any source changes.
            combine(
                loaded,
                favoritesRepository.getFavorites(),
                historyRepository.getHistoryItems(),
                playerManager.playerInfoFlow(),
            ) { tracks, favorites, history, playerInfo ->
                this@RemoteTracksComposeViewModel.tracks = tracks
                // Favourite ids are Longs, while track ids are Strings; toUIModel parses the track
                // id before comparing.
                val favoriteIds = favorites.map { it.trackId }
                tracks.map { it.toUIModel(playerInfo, favoriteIds, history) }
            }.collect { models ->
                _state.value = if (models.isEmpty()) State.Empty else State.Content(models)
            }
        }
    }
}

/*
 * Loads one playlist from ContentRepository in viewModelScope and keeps its tracks for building a
 * play queue. It publishes a State that starts at Loading and ends at Empty or Content.
 */
package com.jalberen.android.prototype.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Track
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.browse.toTrackUIModels
import com.jalberen.android.ui.model.TrackUIModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A playlist's name and tracks (/api/playlists/{id}/).
 */
@Suppress("DEPRECATION")
class PlaylistDetailsComposeViewModel(
    private val contentRepository: ContentRepository,
    private val favoritesRepository: IFavoritesRepository,
    private val historyRepository: IHistoryRepository,
    private val playerManager: JalberenPlayerManager,
) : ViewModel() {

    sealed interface State {
        data object Loading : State
        data object Empty : State
        data class Content(val name: String, val models: List<TrackUIModel>) : State
    }

    /**
     * Starts at Loading; load is the only writer.
     */
    private val _state = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> = _state

    /**
     * Replaced when each load completes and empty until then, so assets is empty before the first
     * result.
     */
    private var tracks: List<Track> = emptyList()
    private var playlistId: String? = null

    /** Every asset of the playlist's tracks, in its order. */
    val assets: List<Asset> get() = tracks.flatMap { it.assets }

    /** Loads the playlist once; a failed load shows the empty state. */
    fun load(playlistId: String) {
        // A repeated id returns at once, so a recreated view reuses the result. A new id starts
        // another load, and the old state stays visible until it finishes.
        if (playlistId == this.playlistId) return
        this.playlistId = playlistId
        viewModelScope.launch {
            // A failed request becomes null here, which leads to Empty.
            val playlist = contentRepository.getPlaylist(playlistId).getOrNull()
            tracks = playlist?.tracks.orEmpty()
            val models = tracks.toTrackUIModels(favoritesRepository, historyRepository, playerManager)
            // For example, a playlist that loads but has no tracks gives zero models and therefore
            // Empty, not Content with an empty list.
            _state.value = if (playlist == null || models.isEmpty()) State.Empty
            else State.Content(playlist.playlist.name, models)
        }
    }
}

/*
 * Shows one track's detail state. setTrackId starts a single collection that fetches the track
 * once and combines it with favourites, history, the track's rating and player state. On each
 * change it rebuilds the header model and the secondary asset rows. A new id cancels the previous
 * collection and resets to Loading; the same id again is ignored.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.domain.repos.IUserRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Track
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.tabs.playerInfoFlow
import com.jalberen.android.prototype.tabs.toUIModel
import com.jalberen.android.shared.ktx.secondaryAssets
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.model.TrackUIModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * One track from the backend with the user's favourite, history and rating of it; its secondary
 * assets are the list under the tabs. Stays Loading when the track cannot be had.
 */
class TrackDetailComposeViewModel @Inject constructor(
    private val contentRepository: ContentRepository,
    private val favoritesRepository: IFavoritesRepository,
    private val historyRepository: IHistoryRepository,
    private val userRepository: IUserRepository,
    private val playerManager: JalberenPlayerManager,
) : ViewModel() {

    /**
     * There is no Empty or Error state; Content is the only outcome after Loading.
     */
    sealed interface State {
        data object Loading : State
        data class Content(val model: TrackUIModel, val assets: List<AssetUIModel>) : State
    }

    private val _state = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> = _state

    /**
     * The last combined track, read by assets; while it is null, assets is an empty list.
     */
    private var track: Track? = null
    private var trackId: String? = null
    private var job: Job? = null

    /**
     * Every asset of the track, the playlist its assets play in.
     */
    val assets: List<Asset> get() = track?.assets.orEmpty()

    fun setTrackId(trackId: String) {
        if (trackId == this.trackId) return
        this.trackId = trackId
        // Cancelling first stops the old track's flows from writing into state after the switch.
        job?.cancel()
        _state.value = State.Loading
        job = viewModelScope.launch {
            // When getTrack gives null, this flow completes without emitting. combine then never
            // produces a value, which is how the state stays Loading.
            val track = flow { contentRepository.getTrack(trackId)?.let { emit(it) } }
            // Any emission from the five sources recomputes both the header model and every asset
            // row; for example, a history update marks assets as finished again.
            combine(
                track,
                favoritesRepository.getFavorites(),
                historyRepository.getHistoryItems(),
                userRepository.ratingItemFlow(trackId),
                playerManager.playerInfoFlow(),
            ) { track, favorites, history, rating, playerInfo ->
                this@TrackDetailComposeViewModel.track = track
                // The header's player state comes from the track's primary asset. Each row pairs a
                // secondary asset with the first history item whose assetId equals that asset's
                // id.
                State.Content(
                    model = track.toUIModel(playerInfo, favorites.map { it.trackId }, history, rating),
                    assets = track.secondaryAssets().map { it.toUIModel(track, playerInfo, history) },
                )
            }.collect { _state.value = it }
        }
    }
}

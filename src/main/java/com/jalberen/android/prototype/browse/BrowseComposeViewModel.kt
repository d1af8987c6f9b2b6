/*
 * The fragment sets endpointId, then calls loadData. loadData fetches the endpoint's browse items
 * and reads the user's favourites, history and player state once per load. It maps each item to a
 * UI model and publishes the result on state. refreshState runs separately and drives only the
 * pull-to-refresh indicator, so a refresh does not hide the rows.
 */
package com.jalberen.android.prototype.browse

import androidx.compose.runtime.State as ComposeState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.usecases.GetBrowseItemsUseCase
import com.jalberen.android.ui.model.BrowseAssetUIModel
import com.jalberen.android.ui.model.BrowsePlaylistUIModel
import com.jalberen.android.ui.model.BrowsePlaylistsUIModel
import com.jalberen.android.ui.model.BrowseResourceUIModel
import com.jalberen.android.ui.model.BrowseTrackUIModel
import com.jalberen.android.ui.model.BrowseUIModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The rows of a browse tab: its endpoint's browse items from the backend, as UI models with the
 * user's favourites, history and the player's state.
 */
class BrowseComposeViewModel(
    contentRepository: ContentRepository,
    private val playerManager: JalberenPlayerManager,
    private val favoritesRepository: IFavoritesRepository,
    private val historyRepository: IHistoryRepository,
) : ViewModel() {

    /**
     * Starts as Loading. Content always holds at least one model, because no models gives Empty.
     */
    sealed interface State {
        object Empty : State
        object Loading : State
        data class Content(val models: List<BrowseUIModel>) : State
    }

    private val getBrowseItemsUseCase = GetBrowseItemsUseCase(contentRepository)

    private val _state = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> = _state

    /**
     * Compose state kept apart from state, so the indicator can show over rows that are still in
     * Content.
     */
    private val _refreshState = mutableStateOf(false)
    val refreshState: ComposeState<Boolean> = _refreshState

    /** The tab config's endpoint_id, which the fragment sets before loading. */
    var endpointId: String? = null

    /**
     * Holds the latest load, so a new one can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * A refresh keeps the rows shown under the pull indicator; a first load shows Loading. A
     * failed load or no rows shows Empty.
     */
    fun loadData(refresh: Boolean) {
        val endpointId = endpointId ?: return
        // Without this cancel, an older, slower load could finish last and overwrite newer rows.
        loadJob?.cancel()
        if (refresh) _refreshState.value = true else _state.value = State.Loading
        loadJob = viewModelScope.launch {
            val items = getBrowseItemsUseCase(endpointId)
                .onFailure { Timber.w(it, "browse rows of $endpointId not loaded") }
                .getOrElse { emptyList() }
            val data = userTrackData(favoritesRepository, historyRepository, playerManager)
            // Items whose type-specific part is null are dropped, so a row with a missing playlist
            // does not fail the whole load.
            val models = items.mapNotNull { it.toUIModel(data) }
            _state.value = if (models.isEmpty()) State.Empty else State.Content(models)
            // Cleared on every completed load, whichever branch set the state.
            _refreshState.value = false
        }
    }

    /**
     * Tracks, Playlist, Browse, Feed and History need their matching field and give null without
     * it. Playlists always gives a model. History flattens the assets of all its tracks into one
     * row; for example, tracks with 3 and 1 assets give 4 asset models.
     */
    private fun BrowseItem.toUIModel(data: UserTrackData): BrowseUIModel? = when (type) {
        BrowseItem.Type.Tracks -> playlist?.let { playlist ->
            BrowseTrackUIModel(playlist.id, playlist.name, playlist.tracks.map { data.trackModel(it) }, displayMode)
        }
        BrowseItem.Type.Playlist -> playlist?.let { BrowsePlaylistUIModel(it, displayMode) }
        BrowseItem.Type.Playlists -> BrowsePlaylistsUIModel(playlists, displayMode)
        BrowseItem.Type.Browse -> browse?.let { BrowseResourceUIModel(type, it, displayMode) }
        BrowseItem.Type.Feed -> feed?.let { BrowseResourceUIModel(type, it, displayMode) }
        BrowseItem.Type.History -> history?.let { history ->
            BrowseAssetUIModel(history.name, history.tracks.flatMap { data.assetModels(it) }, type, displayMode)
        }
    }
}

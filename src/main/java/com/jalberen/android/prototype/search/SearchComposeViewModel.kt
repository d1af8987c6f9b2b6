package com.jalberen.android.prototype.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.browse.toTrackUIModels
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.usecases.SearchTracksUseCase
import com.jalberen.android.ui.model.TrackUIModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The search screen's state: the query as typed, the content type filter (null: all types) and
 * the tracks the backend finds for both.
 */
class SearchComposeViewModel(
    val connectivityLD: ConnectivityLiveData,
    contentRepository: ContentRepository,
    private val favoritesRepository: IFavoritesRepository,
    private val historyRepository: IHistoryRepository,
    private val playerManager: JalberenPlayerManager,
) : ViewModel() {

    sealed interface State {
        object Empty : State
        object Initial : State
        object Loading : State
        data class Content(val tracks: List<TrackUIModel>) : State
    }

    private val searchTracksUseCase = SearchTracksUseCase(contentRepository)

    private val _state = MutableStateFlow<State>(State.Initial)
    val state: StateFlow<State> = _state

    val query: MutableState<String> = mutableStateOf("")
    val isSearching: MutableState<Boolean> = mutableStateOf(false)

    private val _contentType = MutableStateFlow<ContentType?>(null)
    val contentType: StateFlow<ContentType?> = _contentType

    private var searchJob: Job? = null

    /** Shows the results for the current query and filter again. */
    fun loadData() = getSearchResults(query.value)

    /** A blank query shows the start state; each new query cancels the search still running. */
    fun getSearchResults(query: String) {
        searchJob?.cancel()
        if (query.isBlank()) {
            _state.value = State.Initial
            return
        }
        _state.value = State.Loading
        val type = _contentType.value
        searchJob = viewModelScope.launch {
            // "All" asks for each content type and keeps the first of each track found.
            val tracks = (type?.let { listOf(it) } ?: ContentType.entries)
                .flatMap { searchTracksUseCase(query, it) }
                .distinctBy { it.id }
            _state.value = if (tracks.isEmpty()) State.Empty else State.Content(
                tracks.toTrackUIModels(favoritesRepository, historyRepository, playerManager)
            )
        }
    }

    /** A new content type filter searches the current query again. */
    fun setContentType(type: ContentType?) {
        _contentType.value = type
        loadData()
    }

    fun onRequestClearSearchResults() {
        searchJob?.cancel()
        query.value = ""
        _state.value = State.Initial
    }
}

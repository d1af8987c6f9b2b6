/*
 * load records the feed id and fetches once, and toggleFilter edits the selected set and fetches
 * again. Both go through reload, which cancels any fetch in flight, shows Loading and then
 * publishes the result. Filters, selection and state are exposed as StateFlows that the fragment
 * collects, while tracks and assets keep the last fetched list for playback.
 */
package com.jalberen.android.prototype.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.FeedPage
import com.jalberen.android.player.model.Track
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.browse.toTrackUIModels
import com.jalberen.android.ui.model.TrackUIModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A feed's tracks (/api/feeds/{id}/) and its filters; the selected filter options narrow the
 * tracks, each change fetching the feed again.
 */
class FeedComposeViewModel(
    private val contentRepository: ContentRepository,
    private val favoritesRepository: IFavoritesRepository,
    private val historyRepository: IHistoryRepository,
    private val playerManager: JalberenPlayerManager,
) : ViewModel() {

    /**
     * Loading while a fetch runs, Empty for no tracks or a failed fetch, Content with the built
     * list.
     */
    sealed interface State {
        data object Loading : State
        data object Empty : State
        data class Content(val models: List<TrackUIModel>) : State
    }

    private val _state = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> = _state

    /**
     * Replaced only by a successful fetch, so a failure keeps the last filter groups shown.
     */
    private val _filters = MutableStateFlow<List<FeedPage.Filter>>(emptyList())
    val filters: StateFlow<List<FeedPage.Filter>> = _filters

    /** The selected option values. */
    private val _selected = MutableStateFlow<Set<String>>(emptySet())
    val selected: StateFlow<Set<String>> = _selected

    private var feedId: Long? = null
    private var tracks: List<Track> = emptyList()
    private var job: Job? = null

    /** Every asset of the listed tracks, in the list's order. */
    val assets: List<Asset> get() = tracks.flatMap { it.assets }

    /** Loads the feed once; a failed load shows the empty state. */
    fun load(feedId: Long) {
        // The same id again, as when the view is recreated, keeps the loaded list without
        // fetching.
        if (feedId == this.feedId) return
        this.feedId = feedId
        reload()
    }

    /** Selects the option, or drops it when selected. */
    fun toggleFilter(value: String) {
        _selected.value = if (value in _selected.value) _selected.value - value else _selected.value + value
        reload()
    }

    private fun reload() {
        // Before load there is no id, so a toggle only records the selection, which the first load
        // then uses.
        val id = feedId ?: return
        val filters = _selected.value
        // Cancelling first keeps an older, slower response from overwriting the result for the
        // newest selection.
        job?.cancel()
        _state.value = State.Loading
        job = viewModelScope.launch {
            val page = contentRepository.getFeed(id, filters).getOrNull()
            page?.let { _filters.value = it.filters }
            // A failed fetch empties the tracks, and so also the playlist in assets.
            tracks = page?.results.orEmpty().map { it.track }
            val models = tracks.toTrackUIModels(favoritesRepository, historyRepository, playerManager)
            _state.value = if (models.isEmpty()) State.Empty else State.Content(models)
        }
    }
}

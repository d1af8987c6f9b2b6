/*
 * Builds the favourites list by combining three flows: favourites, history and player info. init
 * launches one collector over the combined flow. Each emission sorts the favourites by timestamp,
 * fetches each track through ContentRepository (cached by id in tracks) and maps it to a
 * TrackUIModel. It then publishes the list and its state. getAssets reads the last published list.
 */
package com.jalberen.android.prototype.tabs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Track
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.ui.model.TrackUIModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The user's favourite tracks, newest first, fetched by id; a track the backend no longer has is
 * left out.
 */
class FavoritesComposeViewModel @Inject constructor(
    private val favoritesRepository: IFavoritesRepository,
    private val historyRepository: IHistoryRepository,
    private val contentRepository: ContentRepository,
    private val playerManager: JalberenPlayerManager,
) : ViewModel() {

    enum class State { Loading, Empty, Content }

    private val _state = MutableLiveData(State.Loading)
    val state: LiveData<State> = _state

    private val _trackViewData = MutableStateFlow<List<TrackUIModel>>(emptyList())
    val trackViewData: StateFlow<List<TrackUIModel>> = _trackViewData

    /**
     * Fetched tracks are cached per id, but getOrPut treats a stored null as absent, so an id the
     * backend lacks is fetched again on every emission.
     */
    private val tracks = HashMap<Long, Track?>()
    private var job: Job? = null

    /**
     * Starts following the favourites; a second call while they are followed does nothing.
     */
    fun init() {
        // This guard stops repeated init calls from starting a second collector while the first is
        // still active.
        if (job?.isActive == true) return
        job = viewModelScope.launch {
            combine(
                favoritesRepository.getFavorites(),
                historyRepository.getHistoryItems(),
                playerManager.playerInfoFlow(),
            ) { favorites, history, playerInfo ->
                val ids = favorites.sortedByDescending { it.timestamp }.map { it.trackId }
                // The sorted id list goes to toUIModel as the favourite ids, in the same argument
                // position where FollowedTracksComposeViewModel passes its favourite ids.
                ids.mapNotNull { id ->
                    tracks.getOrPut(id) { contentRepository.getTrack(id.toString()) }
                        ?.toUIModel(playerInfo, ids, history)
                }
            }.collect { models ->
                _trackViewData.value = models
                // The state stays Loading until the first combined emission, and that needs each
                // of the three flows to emit at least once.
                _state.value = if (models.isEmpty()) State.Empty else State.Content
            }
        }
    }

    /**
     * Every asset of every favourite, in the list's order.
     */
    fun getAssets(): List<Asset> = _trackViewData.value.flatMap { it.track.assets }
}

/*
 * setCollectionId starts one coroutine that combines the collection, its items, the history items
 * and the player info, and turns each combined emission into rows published on state. assets reads
 * those rows back, and removeItem sends a deletion for the current collection to the repository.
 */
package com.jalberen.android.prototype.collections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.ICollectionsRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.tabs.playerInfoFlow
import com.jalberen.android.prototype.tabs.toUIModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * One collection with its items (newest first), each item's asset fetched by id; an asset the
 * backend no longer has is left out.
 */
class CollectionDetailsComposeViewModel(
    private val repository: ICollectionsRepository,
    private val historyRepository: IHistoryRepository,
    private val playerManager: JalberenPlayerManager,
    private val contentRepository: ContentRepository,
) : ViewModel() {

    sealed interface State {
        data object Loading : State
        data class Content(val model: CollectionDetailsUIModel) : State
    }

    /**
     * Starts as Loading and is not reset when the id changes, so the previous collection stays
     * shown until the new combine emits.
     */
    private val _state = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> = _state

    /**
     * Shared across ids; getOrPut treats a stored null as absent, so an asset that came back null
     * is requested again on each emission.
     */
    private val assetCache = HashMap<Long, Asset?>()
    private var collectionId: String? = null
    private var job: Job? = null

    /**
     * The collection's assets, in the list's order.
     */
    val assets: List<Asset>
        get() = (_state.value as? State.Content)?.model?.items?.map { it.model.asset }.orEmpty()

    fun setCollectionId(collectionId: String) {
        if (collectionId == this.collectionId) return
        this.collectionId = collectionId
        // Cancelling the old collection keeps its late emissions from overwriting the new
        // collection's state.
        job?.cancel()
        job = viewModelScope.launch {
            // combine emits only after each flow has emitted once; if getCollections lacks
            // collectionId, mapNotNull skips that emission and no Content follows.
            combine(
                repository.getCollections().mapNotNull { all -> all.firstOrNull { it.id == collectionId } },
                repository.getCollectionItems(collectionId),
                historyRepository.getHistoryItems(),
                playerManager.playerInfoFlow(),
            ) { collection, items, history, playerInfo ->
                val rows = items.sortedByDescending { it.timestamp }.mapNotNull { item ->
                    val asset = assetCache.getOrPut(item.assetId) { contentRepository.getAsset(item.assetId.toString()) }
                    val track = asset?.track ?: return@mapNotNull null
                    CollectionItemUIModel(item.id, asset.toUIModel(track, playerInfo, history))
                }
                State.Content(CollectionDetailsUIModel(collection, rows))
            }.collect { _state.value = it }
        }
    }

    fun removeItem(item: CollectionItemUIModel) {
        val id = collectionId ?: return
        // Only asks the repository; the rows change only through the flows collected in
        // setCollectionId.
        viewModelScope.launch { repository.removeItem(id, item.id) }
    }
}

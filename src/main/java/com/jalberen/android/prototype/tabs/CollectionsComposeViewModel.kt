/*
 * Turns the repository's collections flow into a Loading, Empty or Content state, and forwards
 * create and add calls to ICollectionsRepository in viewModelScope.
 */
package com.jalberen.android.prototype.tabs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.model.AssetCollection
import com.jalberen.android.domain.repos.ICollectionsRepository
import com.jalberen.android.player.model.Asset
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CollectionsComposeViewModel @Inject constructor(
    private val repository: ICollectionsRepository,
) : ViewModel() {

    sealed interface State {
        data object Loading : State
        data object Empty : State
        data class Content(val items: List<AssetCollection>) : State
    }

    /**
     * The state starts as Loading. The upstream is collected only while something observes it and
     * stops 5 seconds after the last observer leaves.
     */
    val state: StateFlow<State> = repository.getCollections()
        .map { if (it.isEmpty()) State.Empty else State.Content(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), State.Loading)

    fun createCollection(name: String) {
        viewModelScope.launch { repository.createCollection(name) }
    }

    /**
     * Puts the asset (with its track) into the collection.
     */
    fun addToCollection(collection: AssetCollection, asset: Asset) {
        viewModelScope.launch {
            // The track id is parsed as a Long: "42" gives 42, while a missing track or a
            // non-numeric id such as "ab12" gives 0.
            repository.addItem(collection.id, asset.track?.id?.toLongOrNull() ?: 0L, asset.id)
        }
    }
}

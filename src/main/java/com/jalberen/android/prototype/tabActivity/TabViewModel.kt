package com.jalberen.android.prototype.tabActivity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.navigation.getRoute
import com.jalberen.android.prototype.usecases.GetRemainingPaidListensUseCase
import com.jalberen.android.shared.model.MainTabConfig
import javax.inject.Inject

/**
 * The tab host's data: the tab config, and which tabs must reload their content.
 */
class TabViewModel @Inject constructor(
    private val contentRepository: ContentRepository,
    getRemainingPaidListens: GetRemainingPaidListensUseCase,
) : ViewModel() {

    private var tabs: List<MainTabConfig> = emptyList()

    @Suppress("DEPRECATION")
    private val _refreshState = MutableLiveData<RefreshState>()

    /**
     * Names the routes of the tabs whose screens must reload their content.
     */
    @Suppress("DEPRECATION")
    val refreshState: LiveData<RefreshState> = _refreshState

    /** The signed-in user's paid listens left (the upgrade bar's count). */
    val remainingPaidListens: LiveData<Int> = getRemainingPaidListens()

    /**
     * Empty when the tab config cannot be loaded.
     */
    suspend fun fetchTabs(): List<MainTabConfig> = contentRepository.getTabs().also { tabs = it }

    fun clearData() {
        contentRepository.clearCache()
    }

    @Suppress("DEPRECATION")
    fun refreshFragments() {
        _refreshState.value = RefreshState(tabs.map { it.getRoute() }, emptyList())
    }
}

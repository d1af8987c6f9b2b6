/*
 * Holds the sub tab selected in a tabbed screen and decides whether the clear-queue button shows
 * by combining that sub tab with the player's queue. init sets the sub tab at once, while
 * onSubTabClicked ignores the tab already held and posts the change. Clearing hands the player an
 * empty queue.
 */
package com.jalberen.android.prototype.tabs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.SubTabConfig
import javax.inject.Inject

class SubtabsViewModel @Inject constructor(
    private val contentRepository: ContentRepository,
    private val playerManager: JalberenPlayerManager,
) : ViewModel() {

    private val _tags = MutableLiveData<List<Tag>>()
    val tags: LiveData<List<Tag>> = _tags

    private var _subTabFilter: SubTabConfig? = null
    private val _subTabLD =  MutableLiveData<SubTabConfig>()
    val subTabLD: LiveData<SubTabConfig> = _subTabLD
    /**
     * True only on a QUEUE sub tab whose queue is non-empty; recomputed whenever either source
     * emits, so a missing sub tab or playerInfo yields false.
     */
    val clearQueueShowingLD = MediatorLiveData<Boolean>()

    init {
        // The clear button shows on the queue sub tab while the queue holds something.
        val update = {
            clearQueueShowingLD.value = _subTabLD.value?.type == SubTabConfig.Type.QUEUE &&
                playerManager.playerInfo.value?.queue?.isNotEmpty() == true
        }
        clearQueueShowingLD.addSource(_subTabLD) { update() }
        clearQueueShowingLD.addSource(playerManager.playerInfo) { update() }
    }

    fun init(filter: SubTabConfig) {
        this._subTabFilter = filter
        _subTabLD.value = filter
    }

    fun onClearQueueClicked() {
        playerManager.setQueue(ArrayList())
    }

    fun onSubTabClicked(tab: SubTabConfig) {
        // Clicking the tab already held emits nothing; otherwise postValue delivers it later on
        // the main thread, unlike the immediate set in init.
        if (_subTabLD.value == tab) return
        _subTabFilter = tab
        _subTabLD.postValue(tab)
    }

    fun getTab(tabType: MainTabConfig.Type, tabIndex: Int): MainTabConfig {
        return contentRepository.getTab(tabType, tabIndex)
    }

}

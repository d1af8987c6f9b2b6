package com.jalberen.android.prototype.player

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.model.BookmarkItem
import com.jalberen.android.domain.repos.IMarkingsRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.RepeatMode
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.player.loopingSnippet.LoopingSnippet
import com.jalberen.android.prototype.player.loopingSnippet.LoopingSnippetHolder
import com.jalberen.android.shared.util.getProgress
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.rules.PlayerUIBool
import com.jalberen.android.ui.rules.rules
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The player screens' view model (PlayerViewModelFactory): the app's player manager, the shuffle
 * and repeat choices the screen pushes into it, the looping snippet of the current track, the
 * sleep timer, the play rate and the current asset's bookmarks.
 */
class PlayerViewModel(
    val playerManager: JalberenPlayerManager,
    private val bookmarksRepository: IMarkingsRepository,
    contentRepository: ContentRepository,
    private val snippetHolder: LoopingSnippetHolder,
) : ViewModel() {

    fun clearQueue() = playerManager.setQueue(emptyList())

    private val _isShuffleModeOn = MutableLiveData(false)
    val isShuffleModeOn: LiveData<Boolean> = _isShuffleModeOn
    private val _repeatMode = MutableLiveData(RepeatMode.OFF)
    val repeatMode: LiveData<RepeatMode> = _repeatMode

    /** The current track's snippet; the holder plays it while this has observers. */
    private val snippetInfoObserver = Observer<PlayerInfo> { snippetHolder.onPlayerInfoChanged(it) }
    val loopingSnippetLD: LiveData<LoopingSnippet> = snippetHolder.snippetLD

    /** The asset on the player. */
    val model: Asset? get() = playerManager.playerInfo.value?.currentAsset

    /** The player state with the current asset's bookmarks, read by the bookmark button and list. */
    var state: PlayerUIModel? by mutableStateOf(null)
        private set

    init {
        playerManager.playerInfo.observeForever(snippetInfoObserver)
    }

    override fun onCleared() {
        playerManager.playerInfo.removeObserver(snippetInfoObserver)
        snippetHolder.release()
    }

    /**
     * The screen passes each player state's modes back here and pushes changes into the player:
     * only a change is set, or state and setter would feed each other forever.
     */
    fun setShuffleMode(isOn: Boolean) {
        if (_isShuffleModeOn.value != isOn) _isShuffleModeOn.value = isOn
    }

    fun setRepeatMode(repeatMode: RepeatMode) {
        if (_repeatMode.value != repeatMode) _repeatMode.value = repeatMode
    }

    fun changeShuffleMode() {
        _isShuffleModeOn.value = !_isShuffleModeOn.value!!
    }

    /** OFF, REPEAT, REPEAT_ONCE, then OFF again. */
    fun changeRepeatMode() {
        _repeatMode.value = when (_repeatMode.value!!) {
            RepeatMode.OFF -> RepeatMode.REPEAT
            RepeatMode.REPEAT -> RepeatMode.REPEAT_ONCE
            RepeatMode.REPEAT_ONCE -> RepeatMode.OFF
        }
    }

    fun changePlaybackRate(rate: Float) = playerManager.setPlaybackRate(rate)

    /** Pauses playback after [seconds]. */
    fun startSleep(seconds: Int) = playerManager.startSleepTimer(seconds)

    fun clearSleepTimer() = playerManager.clearSleepTimer()

    /** Reads the current asset's bookmarks into [state]. */
    fun loadData() {
        val info = playerManager.playerInfo.value ?: return
        val asset = info.currentAsset ?: return
        viewModelScope.launch {
            val bookmarks = bookmarksRepository.getBookmarks(asset.id)
            state = PlayerUIModel(info, playerManager.positionLiveData.value ?: info.position, bookmarks)
        }
    }

    /** Removes the bookmark at the current position, or adds one there when none is near. */
    fun onClickBookmark() {
        val info = playerManager.playerInfo.value ?: return
        val asset = info.currentAsset ?: return
        val position = playerManager.positionLiveData.value ?: info.position
        val progress = position.getProgress()
        val current = state ?: PlayerUIModel(info, position)
        viewModelScope.launch {
            if (current.copy(position = position).rules.bool(PlayerUIBool.ShowBookmark(progress))) {
                current.bookmarks.filter { it.progress in (progress - 5)..progress }
                    .forEach { bookmarksRepository.removeBookmark(asset.id, it.progress) }
            } else {
                val percent = if (position.contentLength > 0) position.currentPosition.toFloat() / position.contentLength else 0f
                bookmarksRepository.addBookmark(BookmarkItem(asset.id, "", progress, percent, Date()))
            }
            loadData()
        }
    }
}

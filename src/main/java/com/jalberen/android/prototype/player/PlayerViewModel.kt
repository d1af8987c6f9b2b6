package com.jalberen.android.prototype.player

import androidx.lifecycle.ViewModel
import com.jalberen.android.domain.repos.IMarkingsRepository
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.player.loopingSnippet.LoopingSnippetHolder

/**
 * The player screens' view model (PlayerViewModelFactory): the app's player manager.
 */
class PlayerViewModel(
    val playerManager: JalberenPlayerManager,
    bookmarksRepository: IMarkingsRepository,
    contentRepository: ContentRepository,
    snippetHolder: LoopingSnippetHolder,
) : ViewModel() {

    fun clearQueue() = playerManager.setQueue(emptyList())

    fun changePlaybackRate(option: Float) = playerManager.setPlaybackRate(option)
}

/*
 * Builds PlayerViewModel from the injected player manager, markings repository, content repository
 * and snippet holder when a ViewModelProvider asks for it.
 */
package com.jalberen.android.prototype.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.domain.repos.IMarkingsRepository
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.player.loopingSnippet.LoopingSnippetHolder
import javax.inject.Inject

class PlayerViewModelFactory @Inject constructor(
    private val manager: JalberenPlayerManager,
    private val bookmarksRepository: IMarkingsRepository,
    private val contentRepository: ContentRepository,
    private val snippetHolder: LoopingSnippetHolder
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other class fails with IllegalArgumentException; the unchecked cast to T holds
        // because PlayerViewModel is assignable to modelClass.
        if (modelClass.isAssignableFrom(PlayerViewModel::class.java)) {
            return PlayerViewModel(manager, bookmarksRepository, contentRepository, snippetHolder) as T
        } else {
            throw IllegalArgumentException("Unknown class name")
        }
    }
}

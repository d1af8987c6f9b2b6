/*
 * A callable that flips a tag's follow flag inside a coroutine and then reports the value it
 * requested.
 */
package com.jalberen.android.prototype.trackDetails.tags

import androidx.compose.runtime.MutableState
import com.jalberen.android.player.model.Tag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleFollowAction(
    val isFollowed: Boolean,
    val scope: CoroutineScope,
    val viewModel: TagsViewModel,
    val tag: MutableState<Tag>,
    val showToast: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        // isFollowed is fixed at construction, so a stale instance requests the same follow value
        // on every call.
        val follow = !isFollowed
        scope.launch {
            viewModel.followTag(tag.value, follow)
            showToast(follow)
        }
    }
}

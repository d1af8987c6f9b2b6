/*
 * Draws the tags error view and wires its retry action to the view model and the current tag.
 */
package com.jalberen.android.prototype.trackDetails.tags

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.jalberen.android.player.model.Tag
import com.jalberen.android.ui.components.ErrorView

internal class TagErrorContent(
    val state: TagsViewModel.State,
    val viewModel: TagsViewModel,
    val tag: MutableState<Tag>
) {
    @Composable
    operator fun invoke() {
        // Any state other than Error becomes null here, so the view gets a null message.
        val state = (state as? TagsViewModel.State.Error)
        ErrorView(
            message = state?.message,
            retryAction = TagErrorRetry(this.viewModel, this.tag)
        )
    }
}

/*
 * A callable object for retrying a failed load; it reads tag.value on each call rather than
 * capturing the tag once.
 */
package com.jalberen.android.prototype.trackDetails.tags

import androidx.compose.runtime.MutableState
import com.jalberen.android.player.model.Tag

/**
 * Loads the tag's tracks again.
 */
internal class TagErrorRetry(
    private val viewModel: TagsViewModel,
    private val tag: MutableState<Tag>,
) : () -> Unit {
    override fun invoke() {
        viewModel.load(tag.value)
    }
}

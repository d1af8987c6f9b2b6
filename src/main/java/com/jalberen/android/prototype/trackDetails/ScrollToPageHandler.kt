/*
 * Callback that takes a page index and launches a coroutine in the given scope to scroll the pager
 * there.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToPageHandler(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
) : (Int) -> Unit {
    override fun invoke(page: Int) {
        // Returns at once, without waiting for the scroll to finish.
        scope.launch(block = ScrollToPageBlock(pagerState, page))
    }
}

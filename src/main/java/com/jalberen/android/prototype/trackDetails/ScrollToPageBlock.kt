/*
 * Suspending block, used as a coroutine body, that jumps the pager to one fixed page.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

internal class ScrollToPageBlock(
    private val pagerState: PagerState,
    private val page: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The scroll is instant, with no animation, and the scope argument goes unused.
        pagerState.scrollToPage(page)
    }
}

package com.jalberen.android.prototype.browse

import androidx.compose.foundation.lazy.LazyListState

/** Background alpha that fades from 1 to 0 while the first item scrolls up to [maxScroll]. */
internal class BgAlphaProvider(
    private val listState: LazyListState,
    private val maxScroll: Float
) : () -> Float {
    /**
     * With maxScroll 200: offset 50 gives 0.75, and any offset above 200 gives 0.
     */
    override fun invoke(): Float = if (listState.firstVisibleItemIndex == 0) {
        listState.firstVisibleItemScrollOffset
            .toFloat()
            .takeIf { it <= maxScroll }
            ?.let { 1f - (it / maxScroll).coerceIn(0f, 1f) }
            ?: 0f
    } else {
        0f
    }
}

package com.jalberen.android.prototype.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class PeekingPageTransformer(
        private val peekSpaceWidthPx: Float,
        private val peekGapPx: Float
) : ViewPager2.PageTransformer {

    /**
     * Shift is 2 * peekSpaceWidthPx - peekGapPx, scaled by distance from centre; e.g. 40 and 10
     * give 70, so position -0.5 moves 35 right and anything beyond ±1 stays at ±70.
     */
    override fun transformPage(view: View, position: Float) {
        when {
            position < -1 -> { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.translationX = 2 * peekSpaceWidthPx - peekGapPx
            }
            position <= 1 -> { // [-1,1]
                view.translationX = when {
                    position == 0f -> 0f
                    position < 0 -> (2 * peekSpaceWidthPx - peekGapPx) * abs(position)
                    else -> -1 * (2 * peekSpaceWidthPx - peekGapPx) * abs(position)
                }
            }
            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.translationX = -1 * (2 * peekSpaceWidthPx - peekGapPx)
            }
        }
    }
}

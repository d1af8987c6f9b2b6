/*
 * Sets each pager page's alpha, offset, depth and scale from its position relative to the current
 * page.
 */
package com.jalberen.android.prototype.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Pages leaving to the left slide out; pages coming from the right fade in from behind, growing
 * from 75% to full size.
 */
class DepthPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.apply {
            when {
                position < -1 -> alpha = 0f
                position <= 0 -> {
                    alpha = 1f
                    translationX = 0f
                    translationZ = 0f
                    scaleX = 1f
                    scaleY = 1f
                }
                position <= 1 -> {
                    alpha = 1 - position
                    // This cancels the pager's own slide, so the incoming page stays in place
                    // behind the current one.
                    translationX = width * -position
                    translationZ = -1f
                    // For example, at position 0.5 the scale is 0.75 + 0.25 * 0.5 = 0.875 and the
                    // alpha is 0.5.
                    val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
                    scaleX = scale
                    scaleY = scale
                }
                else -> alpha = 0f
            }
        }
    }

    private companion object {
        const val MIN_SCALE = 0.75f
    }
}

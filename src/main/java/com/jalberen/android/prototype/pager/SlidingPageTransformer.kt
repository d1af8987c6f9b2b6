package com.jalberen.android.prototype.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Pages slide side by side, fading as they move away from the centre. */
class SlidingPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = 0f
        page.alpha = if (abs(position) >= 1f) 0f else 1f - abs(position)
    }
}

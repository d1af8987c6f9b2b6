package com.jalberen.android.prototype.util

import android.graphics.drawable.GradientDrawable

/**
 * A pill filled with color (the swiping indicator of the bottom sheets): corners of half the height.
 */
class ChipShapeDrawable(color: Int) : GradientDrawable() {
    init {
        setColor(color)
    }

    override fun onBoundsChange(r: android.graphics.Rect) {
        super.onBoundsChange(r)
        cornerRadius = r.height() / 2f
    }
}

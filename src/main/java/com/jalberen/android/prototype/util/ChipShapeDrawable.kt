package com.jalberen.android.prototype.util

import android.graphics.drawable.GradientDrawable

/**
 * A pill (rounded ends) filled with color: the swiping indicator on top of the bottom sheets.
 */
class ChipShapeDrawable(color: Int) : GradientDrawable() {
    init {
        shape = RECTANGLE
        cornerRadius = Float.MAX_VALUE / 2
        setColor(color)
    }
}

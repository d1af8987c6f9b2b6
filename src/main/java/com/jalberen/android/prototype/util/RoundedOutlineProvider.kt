package com.jalberen.android.prototype.util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * A pill outline (radius half the height) whose left and/or right end can be square: with left
 * false the left corners are round, with left true they are cut square (the view joins a
 * neighbour there), the same for right.
 */
class RoundedOutlineProvider(
    private val left: Boolean,
    private val right: Boolean,
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        val radius = view.height / 2f
        // A square end is drawn by extending the rounded rectangle past the view on that side.
        val extendLeft = if (left) radius.toInt() else 0
        val extendRight = if (right) radius.toInt() else 0
        outline.setRoundRect(-extendLeft, 0, view.width + extendRight, view.height, radius)
    }
}

package com.jalberen.android.ui.layout

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

/**
 * Places an element from a design drawn on a [frameWidth] x [frameHeight] frame (in dp, e.g. 360 x
 * 640), with its bottom above [anchor]: the element is [width] x [height] of that frame, scaled to
 * the parent; its top lies [top] above the anchor, so its bottom lies [top] - [height] dp above
 * it; its start lies [start] from the frame's start, kept as a bias so it scales with the parent's
 * width.
 */
fun ConstrainScope.linkTop(
    anchor: ConstraintLayoutBaseScope.HorizontalAnchor,
    width: Float,
    top: Float,
    height: Float,
    start: Float,
    frameWidth: Float,
    frameHeight: Float,
) {
    this.width = Dimension.percent(width / frameWidth)
    this.height = Dimension.percent(height / frameHeight)
    linkTo(
        start = parent.start,
        end = parent.end,
        bias = if (frameWidth > width) (start / (frameWidth - width)).coerceIn(0f, 1f) else 0.5f,
    )
    bottom.linkTo(anchor, margin = (top - height).coerceAtLeast(0f).dp)
}

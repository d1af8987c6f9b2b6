/*
 * Builds a background from two layers: a color fill beneath a StrokeDrawable that paints edge
 * bands. The constructor only stores settings, and initialize pushes them into the two layers, so
 * create calls it right after construction. Later changes to the public fields show only after
 * initialize runs again.
 */
package com.jalberen.android.shared.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable

/**
 * A background drawable that fills with a solid color and can draw
 * a stroke at the top, the bottom or both; the stroke is dark on
 * light backgrounds and light on dark backgrounds.
 */
class DrawableStrokedBackground(
    private val density: Float,
    var colorBg: Int,
    var strokeBottom: Boolean = false,
    var strokeTop: Boolean = false,
    var strokeWidthDp: Float = 1f,
    var strokeAlpha: Int = 16,
    private val fillDrawable: ColorDrawable = ColorDrawable(),
    private val strokeDrawable: StrokeDrawable = StrokeDrawable()
) : LayerDrawable(
    arrayOf(
        fillDrawable,
        strokeDrawable
    )
) {
    fun initialize() {
        // Picks black or white at strokeAlpha, so with the default of 16 the band is a faint tint
        // of the contrasting shade.
        val strokeColor = run {
            if (Util.isLightColor(colorBg)) {
                Color.argb(strokeAlpha, 0, 0, 0)
            } else {
                Color.argb(strokeAlpha, 255, 255, 255)
            }
        }
        // Converts dp to px and truncates: 1dp at density 2.75 gives 2.75, which becomes 2px. A
        // side that is not enabled gets 0.
        val strokeWidthTopPx = if (strokeTop) (strokeWidthDp * density).toInt() else 0
        val strokeWidthBottomPx = if (strokeBottom) (strokeWidthDp * density).toInt() else 0

        fillDrawable.color = colorBg
        strokeDrawable.setStrokeColor(strokeColor)
        // Left and right widths are always 0 here, so only top and bottom bands can appear.
        strokeDrawable.setStrokeWidths(0, strokeWidthTopPx, 0, strokeWidthBottomPx)
    }

    companion object {
        fun create(
            density: Float,
            colorBg: Int,
            strokeBottom: Boolean = false,
            strokeTop: Boolean = false,
            strokeWidthDp: Float = 1f,
            strokeAlpha: Int = 16
        ): DrawableStrokedBackground {
            return DrawableStrokedBackground(
                density = density,
                colorBg = colorBg,
                strokeBottom = strokeBottom,
                strokeTop = strokeTop,
                strokeWidthDp = strokeWidthDp,
                strokeAlpha = strokeAlpha
            ).also {
                it.initialize()
            }
        }
    }
}

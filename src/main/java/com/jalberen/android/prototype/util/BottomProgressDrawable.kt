/*
 * Paints a progress bar along the bottom of its bounds. The part left of the progress point uses
 * the foreground color and the rest uses the background color, both heightPx tall. init sets the
 * two colors, progress and setHeight change the geometry, and setAlpha scales both colors' own
 * alpha. Every setter invalidates the drawable so the host redraws it.
 */
package com.jalberen.android.prototype.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class BottomProgressDrawable : Drawable() {

    private var colorBackground: Int = 0

    private var colorForeground: Int = 0

    /**
     * A fraction of the width, expected to be between 0 and 1. Values outside that range are not
     * clamped and shift the split point past the bounds.
     */
    private var progress: Float = 0f

    private var _alpha: Int = 255

    private val foregroundPaint = Paint()
    private val backgroundPaint = Paint()

    /**
     * The bar height in pixels, measured upward from bounds.bottom. It is 100 until setHeight is
     * called.
     */
    private var heightPx: Int = 100

    override fun draw(canvas: Canvas) {
        // Fully transparent: both rectangles are skipped.
        if (_alpha == 0) return

        // For example, bounds from 100 to 300 with progress 0.25 give 100 + 0.25 * 200 = 150.
        val progressXPx = bounds.left + progress * (bounds.right - bounds.left)

        canvas.drawRect(
                bounds.left.toFloat(),
                (bounds.bottom - heightPx).toFloat(),
                progressXPx,
                bounds.bottom.toFloat(),
                foregroundPaint
        )

        canvas.drawRect(
                progressXPx,
                (bounds.bottom - heightPx).toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat(),
                backgroundPaint
        )
    }

    override fun setAlpha(alpha: Int) {
        _alpha = alpha
        refreshColors()
    }

    /**
     * Color filters have no effect; only setAlpha changes the paints.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        // do nothing
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    fun init(background: Int, foreground: Int) {
        colorBackground = background
        colorForeground = foreground
        refreshColors()
    }

    fun setHeight(heightPx: Int) {
        this.heightPx = heightPx
        invalidateSelf()
    }

    fun progress(progress: Float) {
        this.progress = progress
        invalidateSelf()
    }

    private fun refreshColors() {
        // The color's own alpha is multiplied by the drawable alpha. A color alpha of 128 with
        // setAlpha(128) gives 0.502 * 0.502 * 255 ≈ 64.
        val foregroundArgb = Color.argb(
                ((Color.alpha(colorForeground) / 255f) * (_alpha / 255f) * 255).toInt(),
                Color.red(colorForeground),
                Color.green(colorForeground),
                Color.blue(colorForeground)
        )
        foregroundPaint.color = foregroundArgb

        val backgroundArgb = Color.argb(
                ((Color.alpha(colorBackground) / 255f) * (_alpha / 255f) * 255).toInt(),
                Color.red(colorBackground),
                Color.green(colorBackground),
                Color.blue(colorBackground)
        )
        backgroundPaint.color = backgroundArgb
        invalidateSelf()
    }
}

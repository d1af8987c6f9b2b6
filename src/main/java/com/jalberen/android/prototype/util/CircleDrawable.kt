/*
 * Paints up to two concentric circles on each draw: a disc with fillPaint and a ring with
 * strokePaint, each gated by its own flag. Alpha and the colour filter apply to both paints alike.
 */
package com.jalberen.android.prototype.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A circle filling the smaller side of its bounds: a filled disc in the fill colour and a ring of
 * the stroke width and colour, each switched on and off on its own (the play/pause button's back).
 */
class CircleDrawable : Drawable() {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.WHITE }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE }
    /**
     * At the start the disc is drawn and the ring is not, until enableStroke is called.
     */
    private var isFillEnabled = true
    private var isStrokeEnabled = false

    /**
     * The width is in pixels; the ring still appears only after enableStroke.
     */
    fun setStrokeStyle(width: Int, color: Int) {
        strokePaint.strokeWidth = width.toFloat()
        strokePaint.color = color
        invalidateSelf()
    }

    fun setColor(color: Int) {
        fillPaint.color = color
        invalidateSelf()
    }

    fun enableStroke() { isStrokeEnabled = true; invalidateSelf() }
    fun disableStroke() { isStrokeEnabled = false; invalidateSelf() }
    fun enableFill() { isFillEnabled = true; invalidateSelf() }
    fun disableFill() { isFillEnabled = false; invalidateSelf() }

    override fun draw(canvas: Canvas) {
        // The radius comes from the shorter side, so bounds of 100×60 give a radius of 30, centred
        // in the box.
        val radius = minOf(bounds.width(), bounds.height()) / 2f
        if (isFillEnabled) canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, fillPaint)
        if (isStrokeEnabled) {
            // Taking off half the stroke width keeps the ring inside the disc's edge: radius 30
            // and width 4 put the path at 28, inked from 26 to 30.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - strokePaint.strokeWidth / 2, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

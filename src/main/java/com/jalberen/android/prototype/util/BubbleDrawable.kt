/*
 * Draws a rounded rectangle over the whole bounds, reusing one Paint and one RectF on every draw.
 * Each setter invalidates, so the next draw uses the new value.
 */
package com.jalberen.android.prototype.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A filled rounded rectangle (cover art placeholder): backgroundColor, corners of cornerRadius
 * pixels (default 8dp).
 */
class BubbleDrawable(context: Context) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /**
     * The default converts 8dp to pixels by display density; at density 2.0 it is 16 pixels.
     */
    var cornerRadius: Float = 8 * context.resources.displayMetrics.density
        set(value) {
            field = value
            invalidateSelf()
        }

    var backgroundColor: Int = Color.GRAY
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        paint.color = backgroundColor
        // The bounds are copied on every draw, so size changes need no extra handling.
        rect.set(bounds)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent even at full alpha, because the rounded corners leave pixels
     * uncovered.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

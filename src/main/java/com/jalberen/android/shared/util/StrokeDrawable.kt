/*
 * Paints up to four solid bands, one per side, inside the drawable's padded area with a single
 * paint. Alpha from setAlpha multiplies the stored color's own alpha. For that reason
 * setStrokeColor recomputes the paint each time it is called, and setAlpha goes through it.
 */
package com.jalberen.android.shared.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class StrokeDrawable : Drawable() {
    /**
     * Thickness in pixels of each side's band; 0 gives a zero-area rectangle, so nothing shows on
     * that side.
     */
    private var strokeLeft: Int = 0
    private var strokeTop: Int = 0
    private var strokeRight: Int = 0
    private var strokeBottom: Int = 0

    /**
     * Insets from the drawable's edges; the bands are drawn inside them.
     */
    private var paddingLeft: Int = 0
    private var paddingTop: Int = 0
    private var paddingRight: Int = 0
    private var paddingBottom: Int = 0

    private var strokeColor: Int = Color.RED
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var _alpha = 255

    fun setStrokeColor(color: Int) {
        strokeColor = color
        // The stored color keeps its own alpha, and only the paint gets the scaled value. For
        // example, color alpha 16 at _alpha 128 gives 0.063 × 0.502 × 255 ≈ 8.
        val strokeColorAlpha = Color.alpha(color) / 255f * (_alpha / 255f)
        strokePaint.color = Color.argb(
            (strokeColorAlpha * 255).toInt(),
            Color.red(strokeColor),
            Color.green(strokeColor),
            Color.blue(strokeColor)
        )
        invalidateSelf()
    }

    fun setStrokeWidths(left: Int, top: Int, right: Int, bottom: Int) {
        strokeLeft = left
        strokeTop = top
        strokeRight = right
        strokeBottom = bottom
        invalidateSelf()
    }

    /**
     * Does not invalidate, so the new insets show at the next draw.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
    }

    override fun draw(canvas: Canvas) {
        //left
        canvas.drawRect(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (paddingLeft + strokeLeft).toFloat(),
            (bounds.height() - paddingBottom).toFloat(),
            strokePaint
        )
        //top
        canvas.drawRect(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (bounds.width() - paddingRight).toFloat(),
            (paddingTop + strokeTop).toFloat(),
            strokePaint
        )
        //right
        canvas.drawRect(
            (bounds.width() - paddingRight - strokeRight).toFloat(),
            paddingTop.toFloat(),
            (bounds.width() - paddingRight).toFloat(),
            (bounds.height() - paddingBottom).toFloat(),
            strokePaint
        )
        //bottom
        canvas.drawRect(
            paddingLeft.toFloat(),
            (bounds.height() - paddingBottom - strokeBottom).toFloat(),
            (bounds.width() - paddingRight).toFloat(),
            (bounds.height() - paddingBottom).toFloat(),
            strokePaint
        )
    }

    /**
     * Keeps the requested alpha and rebuilds the paint from the stored, unscaled color.
     */
    override fun setAlpha(alpha: Int) {
        _alpha = alpha
        setStrokeColor(strokeColor)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    companion object {
        /**
         * Copies every setting into a new instance. The color is set before the alpha, and
         * assigning alpha goes through setAlpha, so the paint is recomputed with the copied alpha.
         */
        fun clone(drawable: StrokeDrawable): StrokeDrawable {
            return StrokeDrawable().also {
                it.strokeLeft = drawable.strokeLeft
                it.strokeTop = drawable.strokeTop
                it.strokeRight = drawable.strokeRight
                it.strokeBottom = drawable.strokeBottom
                it.setStrokeColor(drawable.strokeColor)
                it.alpha = drawable._alpha
                it.paddingLeft = drawable.paddingLeft
                it.paddingTop = drawable.paddingTop
                it.paddingRight = drawable.paddingRight
                it.paddingBottom = drawable.paddingBottom
            }
        }
    }
}

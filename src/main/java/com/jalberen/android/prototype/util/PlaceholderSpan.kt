/*
 * Draws a solid rounded rectangle of fixed pixel size inside text, as a span. The span returns one
 * shared PlaceholderDrawable aligned to the line bottom, and DynamicDrawableSpan takes the space
 * it reserves from that drawable's bounds. The drawable keeps its size fixed; new bounds only move
 * its origin.
 */
package com.jalberen.android.prototype.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import androidx.annotation.ColorInt

/**
 * A [DynamicDrawableSpan] that renders a solid rounded rectangle.
 */
class PlaceholderSpan(
    val context: Context,
    val heightPx: Int,
    val widthPx: Int,
    @ColorInt val color: Int,
    val cornerRoundnessPx: Float
) : DynamicDrawableSpan() {

    private val drawable = PlaceholderDrawable(heightPx, widthPx, color, cornerRoundnessPx)

    override fun getDrawable(): Drawable = drawable
    override fun getVerticalAlignment() = ALIGN_BOTTOM

    class PlaceholderDrawable(
        val heightPx: Int,
        val widthPx: Int,
        @ColorInt val color: Int,
        val cornerRoundnessPx: Float
    ) : Drawable() {

        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val r = RectF()

        init {
            p.color = color
            r.left = 0f
            r.top = 0f
            r.right = widthPx.toFloat()
            r.bottom = heightPx.toFloat()
            setBounds(0, 0, widthPx, heightPx)
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRoundRect(r, cornerRoundnessPx, cornerRoundnessPx, p)
        }

        override fun getIntrinsicWidth(): Int = widthPx
        override fun getIntrinsicHeight(): Int = heightPx

        /**
         * For a 40×12 drawable, bounds starting at (10, 5) give a rectangle from (10, 5) to (50,
         * 17), whatever the bounds' own size.
         */
        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            r.left = bounds.left.toFloat()
            r.top = bounds.top.toFloat()
            r.right = r.left + widthPx
            r.bottom = r.top + heightPx
        }

        /**
         * Alpha and color filters are ignored, so the paint keeps the color given at construction;
         * TRANSLUCENT is reported because the rounded corners leave pixels uncovered.
         */
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}

/*
 * Builds a vertical gradient shader whenever the bounds change, then fills the bounds with it on
 * each draw. The shader uses the bounds' absolute top and bottom, so it lines up with the
 * rectangle that draw fills.
 */
package com.jalberen.android.prototype.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Fills its bounds with color; the lower half fades into fadedColor, or to transparent when that
 * is null.
 */
class DrawableColorWithFadedBottom(private val color: Int, private val fadedColor: Int?) : Drawable() {

    private val paint = Paint()

    /**
     * The shader is built only here, so a draw before any bounds change paints with a Paint that
     * has no shader.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Clearing the alpha byte keeps the hue: 0xFF336699 becomes 0x00336699, so the fade goes
        // to transparent rather than through black.
        val bottomColor = fadedColor ?: (color and 0x00FFFFFF)
        // Stops 0, 0.5 and 1 keep color solid over the top half and blend only in the lower half.
        paint.shader = LinearGradient(
            0f, bounds.top.toFloat(), 0f, bounds.bottom.toFloat(),
            intArrayOf(color, color, bottomColor), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
        )
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

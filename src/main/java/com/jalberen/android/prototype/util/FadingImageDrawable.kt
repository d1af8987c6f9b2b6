/*
 * Draws a solid fill color, then a bitmap whose alpha fades out radially toward its edges, scaled
 * to the bounds' height. The init block builds the masking shader once. On each draw that shader
 * fills a rectangle in bitmap coordinates. With a null bitmap only the fill color is drawn. Alpha
 * and color filter calls are ignored.
 */
package com.jalberen.android.prototype.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ComposeShader
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.min

class FadingImageDrawable(context: Context,
                          private val fillColor: Int,
                          private val bitmap: Bitmap?): Drawable() {
    private var dp = 1f
    private val paint = Paint()

    init {
        dp = context.resources.displayMetrics.density

        bitmap?.let {
            // Radial alpha mask that fades the bitmap out towards its edges
            val gradient = RadialGradient(
                    bitmap.width/2f,
                    bitmap.height/2f,
                    min(bitmap.width*0.7f, bitmap.height*0.7f),
                    intArrayOf(Color.WHITE, Color.WHITE, 0xCCFFFFFF.toInt(), 0x66FFFFFF, 0x00FFFFFF),
                    floatArrayOf(0.0f, 0.6f, 0.75f, 0.85f, 1.0f),
                    Shader.TileMode.CLAMP)

            val biShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // SRC_IN keeps the bitmap's pixels only where the gradient has alpha, so they fade
            // with the radial mask.
            paint.shader = ComposeShader(gradient, biShader, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawColor(fillColor)

        bitmap?.let {
            val availableHeight = bounds.height()
            val availableWidth = bounds.width()
            val saveCount = canvas.save()
            // Example: bounds 300 px tall and a 600 px tall bitmap give a scale of 0.5.
            val scale = (availableHeight.toFloat()/bitmap.height)

            // Shifting by width minus height puts a square of the bounds' height at the right
            // edge, e.g. 500 px for 800×300 bounds.
            canvas.translate((availableWidth - availableHeight).toFloat(), 0f)
            canvas.scale(scale, scale)
            // The rectangle is in unscaled bitmap coordinates because translate and scale are
            // already on the canvas, and the paint's shader supplies the pixels.
            canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
            // Restoring the save keeps the translate and scale from affecting later drawing on
            // this canvas.
            canvas.restoreToCount(saveCount)
        }

    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.OPAQUE

}

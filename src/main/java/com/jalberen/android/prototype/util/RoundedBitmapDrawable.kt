/*
 * Draws a bitmap cropped to fill its bounds, with corners rounded by a radius given in dp. The
 * bitmap is painted through a BitmapShader created in the init block. onBoundsChange fits the
 * shader's matrix to each new size, and draw fills the bounds shape with it, so the image is
 * scaled and centred rather than stretched. toBitmap renders any drawable into a new bitmap.
 */
package com.jalberen.android.prototype.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics

class RoundedBitmapDrawable(
    context: Context,
    roundnessDp: Float,
    private val bitmap: Bitmap
) : Drawable() {
    private var dp = 1f
    private var densityDpi = DisplayMetrics.DENSITY_DEFAULT
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    /**
     * Corner radius in pixels. A value of 0 draws square corners through drawRect.
     */
    private var cornerRoundness = 10f
    private val rect = RectF()
    private var imageUrl: String? = null

    /**
     * Runs the primary constructor, and with it the init block, before imageUrl is stored.
     */
    constructor(
        context: Context,
        roundnessDp: Float,
        bitmap: Bitmap,
        imageUrl: String? = null
    ) : this(context, roundnessDp, bitmap) {
        this.imageUrl = imageUrl
    }

    /**
     * Scales the shader so the bitmap covers the bounds, then centres the overflow. For example, a
     * 100x50 bitmap in 200x200 bounds scales by max(200/50, 200/100) = 4 to 400x200, so overflowX =
     * 200 and x shifts by -100.
     */
    override fun onBoundsChange(bounds: Rect) {
        val viewWidth = bounds.width()
        val viewHeight = bounds.height()
        val w = bitmap.width
        val h = bitmap.height
        val scale = Math.max(viewHeight.toFloat() / h, viewWidth.toFloat() / w)
        val overflowX = w * scale - viewWidth
        val overflowY = h * scale - viewHeight
        val scaleMatrix = Matrix()
        scaleMatrix.setScale(scale, scale)
        // Using the larger ratio leaves one axis with no overflow. Overflow below one pixel is not
        // shifted, so float rounding does not nudge the image.
        if (overflowX != 0f || overflowY != 0f) {
            val translateMatrix = Matrix()
            val shaderMatrix = Matrix()
            translateMatrix.setTranslate(
                if (overflowX < 1) 0f else -overflowX * 0.5f,
                if (overflowY < 1) 0f else -overflowY * 0.5f
            )
            // The translate is applied after the scale, so the shift is in view pixels, not bitmap
            // pixels.
            shaderMatrix.setConcat(translateMatrix, scaleMatrix)
            // paint.shader is assigned in init, so bounds can only be set after construction.
            paint.shader.setLocalMatrix(shaderMatrix)
        } else {
            paint.shader.setLocalMatrix(scaleMatrix)
        }
    }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        if (cornerRoundness == 0f) {
            canvas.drawRect(rect, paint)
        } else {
            canvas.drawRoundRect(rect, cornerRoundness, cornerRoundness, paint)
        }
    }

    /**
     * Rounded corners leave transparent pixels at the corners of the bounds, so the result is
     * translucent.
     */
    override fun getOpacity(): Int {
        return if (cornerRoundness == 0f) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /*
      Constructor
     */
    init {
        // Radius in px is the dp value times density, e.g. 8 dp on a density-2 screen gives 16 px.
        dp = context.resources.displayMetrics.density
        densityDpi = context.resources.displayMetrics.densityDpi
        cornerRoundness = roundnessDp * dp
        // CLAMP extends the edge pixels past the bitmap rather than tiling it where the scaled
        // image falls short.
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    companion object {
        /**
         * Converts any [Drawable] to [Bitmap]
         *
         * @param d     any drawable
         * @return converted [Bitmap] instance
         */
        fun toBitmap(d: Drawable): Bitmap {
            val bitmap = Bitmap.createBitmap(
                // A colour or shape drawable has no intrinsic size (-1): it is drawn on 1x1.
                d.intrinsicWidth.coerceAtLeast(1),
                d.intrinsicHeight.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Bounds match the new bitmap so the drawable covers all of it.
            d.setBounds(0, 0, canvas.width, canvas.height)
            d.draw(canvas)
            return bitmap
        }
    }
}

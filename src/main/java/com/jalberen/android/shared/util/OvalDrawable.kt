/*
 * Draws a rounded rectangle, filled and outlined, inset from the drawable's bounds by per-side
 * padding. Color, alpha and stroke-width changes go through initPaints, which rewrites the two
 * paints. Padding and corner changes, like bounds changes, rebuild the cached path through
 * initPath. OutlineProvider builds an outline for views from the same padded rectangle and radius
 * rule.
 */
package com.jalberen.android.shared.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.min

class OvalDrawable : Drawable {
    private val strokePaint: Paint
    private val backgroundPaint: Paint
    private val path = Path()
    private var strokeColor = Color.RED
    private var backgroundColor = Color.BLUE
    private var strokeWidth: Float
    private var isFullyRounded = true
    private var notFullyRoundedCornerRadius: Float
    private var appliedAlpha = 255
    private var paddingLeft: Float
    private var paddingTop: Float
    private var paddingRight: Float
    private var paddingBottom: Float
    private var mOutlineProvider: OutlineProvider? = null

    /**
     * The insets, the stroke width and the fixed corner radius all start at 3dp, and the four
     * paddings are then doubled. At density 2 the stroke is 6px and each padding is 12px.
     */
    constructor(context: Context) {
        paddingBottom = (3 * context.resources.displayMetrics.density).also {
            notFullyRoundedCornerRadius = it
            paddingRight = it
            paddingTop = it
            paddingLeft = it
            strokeWidth = it
        }
        paddingTop = 2 * paddingTop
        paddingBottom = 2 * paddingBottom
        paddingLeft = 2 * paddingLeft
        paddingRight = 2 * paddingRight

        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        // Runs only after both paints exist, because it writes into them.
        initPaints()
    }

    /**
     * Chains to the base constructor for paddings and paints, then overrides the colors and the
     * width. It calls initPaints again so the paints take the new values.
     */
    constructor(
        context: Context,
        strokeColor: Int,
        strokeWidthPx: Float,
        bgColor: Int,
    ) : this(context) {
        this.strokeColor = strokeColor
        strokeWidth = strokeWidthPx
        backgroundColor = bgColor
        initPaints()
    }

    override fun onBoundsChange(bounds: Rect) {
        initPath(bounds)
    }

    override fun draw(canvas: Canvas) {
        // Skips drawing entirely at alpha 0. The fill is skipped when its effective alpha is 0,
        // and the stroke when its width is not positive.
        if (appliedAlpha == 0) {
            return
        }

        if (Color.alpha(backgroundPaint.color) != 0) {
            canvas.drawPath(path, backgroundPaint)
        }
        if (strokeWidth > 0) {
            // A STROKE paint is centered on the path, so half the width falls outside the padded
            // rectangle.
            canvas.drawPath(path, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        appliedAlpha = alpha
        initPaints()
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) { /* ignored */
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Returns a float copy of the bounds, shrunk on each side by that side's padding.
     */
    private fun getPaddedRect(boundRect: Rect): RectF {
        return RectF(boundRect).apply {
            left = left + paddingLeft
            top = top + paddingTop
            right = right - paddingRight
            bottom = bottom - paddingBottom
        }
    }

    /**
     * When fully rounded, the radius is half the shorter padded side, which gives a pill or a
     * circle. For example, bounds of 100x40 with 12px paddings leave 76x16, so the radius is 8.
     * Otherwise the fixed radius is used on both axes.
     */
    private fun initPath(bounds: Rect) {
        path.reset()
        val cornerRadiusX = if (isFullyRounded) min(
            bounds.height() - paddingTop - paddingBottom,
            bounds.width() - paddingLeft - paddingRight
        ) / 2 else notFullyRoundedCornerRadius
        val cornerRadiusY = cornerRadiusX
        path.addRoundRect(getPaddedRect(bounds), cornerRadiusX, cornerRadiusY, Path.Direction.CW)
    }

    private fun initPaints() {
        // Scales each color's own alpha by appliedAlpha. For example, appliedAlpha 128 on an
        // opaque color gives 128/255 × 1 × 255 = 128.
        val strokeColorAlpha = appliedAlpha / 255f * (Color.alpha(strokeColor) / 255f)
        strokePaint.color = Color.argb(
            (strokeColorAlpha * 255).toInt(),
            Color.red(strokeColor),
            Color.green(strokeColor),
            Color.blue(strokeColor)
        )
        // Copying the width here is why setStrokeWidth goes through initPaints.
        strokePaint.strokeWidth = strokeWidth

        val backgroundColorAlpha = appliedAlpha / 255f * (Color.alpha(backgroundColor) / 255f)
        backgroundPaint.color = Color.argb(
            (backgroundColorAlpha * 255).toInt(),
            Color.red(backgroundColor),
            Color.green(backgroundColor),
            Color.blue(backgroundColor)
        )
    }

    /**
     * Rebuilds the path from the current bounds, because the insets shape it; the paints are
     * unchanged.
     */
    fun setPaddings(padLeft: Float, padTop: Float, padRight: Float, padBottom: Float) {
        paddingLeft = padLeft
        paddingTop = padTop
        paddingRight = padRight
        paddingBottom = padBottom
        val bounds = getBounds()
        initPath(bounds)
        invalidateSelf()
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
        initPaints()
        invalidateSelf()
    }

    fun setBgColor(bgColor: Int) {
        backgroundColor = bgColor
        initPaints()
        invalidateSelf()
    }

    /**
     * Changes only the paint width, so the path is left as it is.
     */
    fun setStrokeWidth(widthPx: Float) {
        strokeWidth = widthPx
        initPaints()
        invalidateSelf()
    }

    fun setFullyRounded() {
        isFullyRounded = true
        val bounds = getBounds()
        initPath(bounds)
        invalidateSelf()
    }

    fun setCornerRadius(radiusPx: Float) {
        isFullyRounded = false
        notFullyRoundedCornerRadius = radiusPx
        val bounds = getBounds()
        initPath(bounds)
        invalidateSelf()
    }

    /**
     * Created on first access and then reused. It reads this drawable's current state each time a
     * view asks for its outline.
     */
    val outlineProvider: OutlineProvider
        get() {
            if (mOutlineProvider == null) {
                mOutlineProvider = OutlineProvider()
            }
            return mOutlineProvider!!
        }

    inner class OutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val bounds = this@OvalDrawable.getBounds()
            val rectF = getPaddedRect(bounds)
            // The fully rounded radius is half the shorter padded side, as in initPath.
            val radius = if (this@OvalDrawable.isFullyRounded) {
                min(rectF.height(), rectF.width()) / 2
            } else {
                this@OvalDrawable.notFullyRoundedCornerRadius
            }

            // Truncates the padded rectangle to whole pixels for the outline, while the radius
            // stays fractional.
            val rect = Rect(
                rectF.left.toInt(),
                rectF.top.toInt(),
                rectF.right.toInt(),
                rectF.bottom.toInt()
            )
            outline.setRoundRect(rect, radius)
        }
    }
}

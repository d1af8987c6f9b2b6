/*
 * Paints a horizontal progress bar as two adjacent rectangles that together fill the bounds, split
 * at a point set by progress. init sets the two colours and progress moves the split, and both
 * invalidate the drawable so it redraws. When the app's forceRtl flag is set, the fill grows from
 * the right edge instead of the left.
 */
package com.jalberen.android.prototype.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.jalberen.android.prototype.app.App

class ProgressDrawable : Drawable() {
    private val foregroundPaint = Paint()
    private val backgroundPaint = Paint()
    /**
     * Fraction of the width that is filled, meant to lie in 0..1. For example, 0.5 on bounds
     * 0..200 splits at x = 100.
     */
    private var progress = 0f

    override fun draw(canvas: Canvas) {
        val forceRtl = App.get().forceRtl
        // Under forceRtl the split is measured from the right, so the left rectangle is the
        // unfilled part and takes the background paint. Bounds 0..200 with progress 0.25 give 150,
        // filled from 150 to 200.
        val progressLeft = if (forceRtl) {
            bounds.right - (bounds.right - bounds.left) * progress
        } else {
            bounds.left + (bounds.right - bounds.left) * progress
        }
        canvas.drawRect(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            progressLeft,
            bounds.bottom.toFloat(),
            if (forceRtl) {
                backgroundPaint
            } else {
                foregroundPaint
            })
        canvas.drawRect(
            progressLeft,
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            if (forceRtl) {
                foregroundPaint
            } else {
                backgroundPaint
            })
    }

    override fun setAlpha(alpha: Int) {

    }

    fun init(background: Int, foreground: Int) {
        foregroundPaint.color = foreground
        backgroundPaint.color = background
        invalidateSelf()
    }

    fun progress(progress: Float) {
        this.progress = progress
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }
}

/*
 * Draws one line of text as a Drawable and reports an intrinsic size measured from a pattern
 * string rather than from the current text, so the size stays fixed while the text changes. The
 * setters only store values. init() must be called after them to copy the values into the
 * TextPaint and recompute the measured width and height. draw() then places the current text
 * inside the bounds using the alignment and paddings.
 */
package com.jalberen.android.prototype.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint

class StaticLayoutTextDrawable : Drawable() {
    /**
     * Anti-aliasing smooths glyph edges; all paint state is set here once, in init().
     */
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var color = Color.BLUE
    private var size = 30f
    private var pattern = "MM:MM:MM"
    private val paddings = Rect()
    private var text = "01:23:45"

    private var colorShadow = Color.RED
    private var hasShadow = false
    private var isBold = false
    private var alignment = Paint.Align.LEFT
    private var excludeDescent = false

    private var font: Typeface? = null
    fun init() {
        textPaint.color = color
        textPaint.textSize = size
        textPaint.typeface = font
        textPaint.textAlign = alignment

        if (hasShadow) {
            // A 15px blur with zero offset gives a glow centred on the glyphs; a radius of 0 in
            // the else branch removes the shadow layer.
            textPaint.setShadowLayer(15F, 0F, 0F, colorShadow)
        } else {
            textPaint.setShadowLayer(0F, 0F, 0F, colorShadow)
        }
        textPaint.isFakeBoldText = isBold

        // fontMetrics.bottom is the positive extent below the baseline. For example, with size 30,
        // top and bottom paddings of 4 and a bottom of 7, the height is 4 + 4 + 30 - 7 = 31.
        val descent = if (excludeDescent) textPaint.fontMetrics.bottom else 0f
        measuredHeight = paddings.top + paddings.bottom + size.toInt() - descent.toInt()
        // Width comes from the pattern, not the text, so setText never changes the intrinsic
        // width; the float width is truncated by toInt().
        measuredWidth = paddings.left + paddings.right + textPaint.measureText(pattern).toInt()
    }

    /**
     * Like every setter here, this takes effect on measurement and paint only after the next
     * init() call.
     */
    fun setPaddings(leftPx: Int, topPx: Int, rightPx: Int, bottomPx: Int) {
        paddings.left = leftPx
        paddings.top = topPx
        paddings.right = rightPx
        paddings.bottom = bottomPx
    }

    fun setTextPattern(pattern: String) {
        this.pattern = pattern
    }

    fun getPattern(): String {
        return pattern
    }

    fun setTextColor(color: Int) {
        this.color = color
    }

    fun setShadow(enabled: Boolean, color: Int) {
        hasShadow = enabled
        colorShadow = color
    }

    fun setBoldness(isBold: Boolean) {
        this.isBold = isBold
    }

    fun setAlignment(align: Paint.Align) {
        alignment = align
    }

    /**
     * One-way switch: nothing resets excludeDescent, so the descent stays excluded from every
     * later init().
     */
    fun excludeDescentFromHeight() {
        excludeDescent = true
    }

    fun setTextSize(sizePx: Float) {
        size = sizePx
    }

    fun setTypeface(font: Typeface?) {
        this.font = font
    }

    fun setText(text: String) {
        this.text = text
    }

    override fun draw(canvas: Canvas) {
        val b: Rect = getBounds()
        // RIGHT anchors at the right edge, CENTER midway between the paddings, LEFT at the left
        // padding.
        val dx: Float = when (alignment) {
            Paint.Align.RIGHT -> (b.right.toFloat() - paddings.right)
            // Example: with bounds 0..100, left padding 10 and right padding 20, the anchor is (0
            // + 10 + 100 - 20) / 2 = 45.
            Paint.Align.CENTER -> (b.left + paddings.left + b.right - paddings.right) / 2f
            else -> (b.left.toFloat() + paddings.left)
        }
        // The baseline sits at the bottom padding line, so descenders extend below it into the
        // bottom padding.
        canvas.drawText(text, dx, (b.bottom.toFloat() - paddings.bottom), textPaint)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        // TRANSLUCENT because the text covers only part of the bounds.
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Written only by init(), so both intrinsic dimensions report 0 until init() has run.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0
    override fun getIntrinsicWidth(): Int {
        return measuredWidth
    }

    override fun getIntrinsicHeight(): Int {
        return measuredHeight
    }
}

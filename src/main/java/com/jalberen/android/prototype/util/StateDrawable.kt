package com.jalberen.android.prototype.util

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

/**
 * Touch feedback: a ripple in foregroundColor (or backgroundColor when none is given) inside a
 * mask of backgroundColor, a rectangle or an oval. Nothing is drawn while the view is untouched.
 */
object StateDrawable {

    fun getDrawable(backgroundColor: Int, foregroundColor: Int? = null, isRectangle: Boolean = false): Drawable {
        val mask = GradientDrawable().apply {
            shape = if (isRectangle) GradientDrawable.RECTANGLE else GradientDrawable.OVAL
            setColor(backgroundColor)
        }
        return RippleDrawable(ColorStateList.valueOf(foregroundColor ?: backgroundColor), null, mask)
    }
}

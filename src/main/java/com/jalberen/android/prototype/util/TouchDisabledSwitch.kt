package com.jalberen.android.prototype.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch that only shows its state: it takes no touches, which go on to its parent.
 */
class TouchDisabledSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = false
}

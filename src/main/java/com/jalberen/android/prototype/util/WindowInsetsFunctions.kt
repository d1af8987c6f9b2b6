package com.jalberen.android.prototype.util

import android.view.View
import android.view.WindowInsets

/**
 * The view's padding before any insets were applied.
 */
data class InitialPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)

/**
 * Runs block whenever window insets reach this view; block returns the insets to pass on, or null
 * to pass them on unchanged. Insets are requested again once the view is attached.
 */
fun View.doOnApplyWindowInsets(block: (View, WindowInsets, InitialPadding) -> WindowInsets?) {
    val initialPadding = InitialPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    setOnApplyWindowInsetsListener { view, insets -> block(view, insets, initialPadding) ?: insets }
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

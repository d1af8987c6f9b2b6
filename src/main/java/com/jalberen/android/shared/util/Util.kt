package com.jalberen.android.shared.util

import android.view.View
import android.view.Window
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsControllerCompat

object Util {

    /**
     * True when dark text reads better on the colour than light text.
     */
    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5

    /**
     * Dark status and navigation bar icons over a light color, light ones over a dark color; only
     * for the bars asked for.
     */
    fun adjustSystemUiVisibility(color: Int, window: Window, adjustStatusBar: Boolean, adjustNavigationBar: Boolean) {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        if (adjustStatusBar) controller.isAppearanceLightStatusBars = isLightColor(color)
        if (adjustNavigationBar) controller.isAppearanceLightNavigationBars = isLightColor(color)
    }

    /**
     * Sets a DrawableStrokedBackground (fill with an optional bottom and/or top stroke) as the
     * view's background and returns it, so the caller can change its colour later.
     */
    fun applyStrokedBackground(
        view: View,
        colorBg: Int,
        strokeBottom: Boolean = false,
        strokeTop: Boolean = false,
        strokeWidthDp: Float = 1f,
        strokeAlpha: Int = 16
    ): DrawableStrokedBackground = DrawableStrokedBackground.create(
        view.resources.displayMetrics.density, colorBg, strokeBottom, strokeTop, strokeWidthDp, strokeAlpha
    ).also { view.background = it }
}

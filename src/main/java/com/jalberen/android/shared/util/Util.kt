package com.jalberen.android.shared.util

import android.graphics.Color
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
     * The color with amount taken off its red, green and blue (0 at the least); alpha is kept.
     */
    fun darkenColor(color: Int, amount: Int): Int = Color.argb(
        Color.alpha(color),
        (Color.red(color) - amount).coerceAtLeast(0),
        (Color.green(color) - amount).coerceAtLeast(0),
        (Color.blue(color) - amount).coerceAtLeast(0),
    )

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
     * Gives the view a background of the colour with a thin stroke at its bottom and/or top, and
     * returns it (its colour can be changed later).
     */
    fun applyStrokedBackground(
        view: View,
        color: Int,
        bottom: Boolean = false,
        top: Boolean = false,
        strokeAlpha: Int = 16,
    ): DrawableStrokedBackground = DrawableStrokedBackground.create(
        dp = view.resources.displayMetrics.density,
        colorBg = color,
        strokeBottom = bottom,
        strokeTop = top,
        strokeAlpha = strokeAlpha,
    ).also { view.background = it }
}

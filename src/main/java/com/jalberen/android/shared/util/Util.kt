package com.jalberen.android.shared.util

import androidx.core.graphics.ColorUtils

object Util {

    /**
     * True when dark text reads better on the colour than light text.
     */
    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5
}

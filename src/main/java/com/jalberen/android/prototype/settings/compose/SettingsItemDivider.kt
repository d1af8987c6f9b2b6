/*
 * Draws a horizontal divider, inset 20dp on each side, in the separator color with its alpha set
 * from an integer resource.
 */
package com.jalberen.android.prototype.settings.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils
import com.jalberen.android.prototype.R
import splitties.init.appCtx
import splitties.resources.color

@Composable
fun SettingsItemDivider() {
    // setAlphaComponent keeps the RGB of separator_color and replaces only its alpha, so the
    // resource must be 0–255, where 255 draws an opaque line.
    val dividerColor = Color(
        ColorUtils.setAlphaComponent(
            appCtx.color(R.color.separator_color),
            appCtx.resources.getInteger(R.integer.settings_li_separator_alpha)
        )
    )
    Divider(
        modifier = Modifier.padding(horizontal = 20.dp),
        color = dividerColor
    )
}

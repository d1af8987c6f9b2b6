/*
 * Turns color resources into two palettes: Material Colors for standard components, and AppColors
 * for app-specific roles served through LocalColors. Whether the theme counts as light comes from
 * the backdrop's luminance.
 */
package com.jalberen.android.ui.theme

import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.jalberen.android.ui.R

/**
 * The default AppColors() is only used when no AppTheme provider sits above the reader.
 */
val LocalColors = staticCompositionLocalOf { AppColors() }

@Composable
fun generateColors(): Colors {
    // The backdrop color is read once because it feeds background, surface and isLight.
    val backdrop = colorResource(R.color.backdrop_color)
    return Colors(
        primary = colorResource(R.color.primary_color),
        primaryVariant = colorResource(R.color.primary_color),
        secondary = colorResource(R.color.secondary_color),
        secondaryVariant = colorResource(R.color.secondary_color),
        background = backdrop,
        surface = backdrop,
        error = colorResource(R.color.error_color),
        onPrimary = colorResource(R.color.primary_on_color),
        onSecondary = colorResource(R.color.secondary_on_color),
        onBackground = colorResource(R.color.backdrop_on_color),
        onSurface = colorResource(R.color.backdrop_on_color),
        onError = colorResource(R.color.error_on_color),
        isLight = !backdrop.isColorDark()
    )
}

@Composable
fun generateCustomColors(): AppColors {
    // Here surface is the muted surface color, unlike the Material surface, which equals the
    // backdrop.
    return AppColors(
        surface = colorResource(R.color.surface_muted_color),
        backdrop = colorResource(R.color.backdrop_color),
        backdropOn = colorResource(R.color.backdrop_on_color),
        backdropMuted = colorResource(R.color.backdrop_muted_color),
        success = colorResource(R.color.success_color),
        onSuccess = colorResource(R.color.success_on_color),
        placeholder = colorResource(R.color.default_placeholder_color),
        border = colorResource(R.color.border_color)
    )
}

/**
 * Determines if the color is dark.
 * Uses "relative luminance" as measure.
 */
private fun Color.isColorDark(): Boolean {
    // The weights add up to 1, so brightness stays in 0..1 for channel values in that range.
    val brightness = red * 0.2126 + green * 0.7152 + blue * 0.0722
    // This is the contrast of white against this color, and 3 or more means dark. Black gives 1.05
    // / 0.05 = 21, so it is dark; 0.5 gives 1.05 / 0.55 ≈ 1.91, so it is light. The cutoff is
    // brightness ≤ 0.3.
    return (1f + .05) / (brightness + .05) >= 3f
}

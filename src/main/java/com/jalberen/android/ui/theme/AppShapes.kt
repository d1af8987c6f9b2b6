package com.jalberen.android.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Shapes beyond the Material ones: a bottom sheet is rounded at its top corners only.
 */
data class AppShapes(
    val bottomSheet: Shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
)

val LocalShapes = staticCompositionLocalOf { AppShapes() }

/**
 * The Material shapes AppTheme installs.
 */
fun generateShapes(): Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(16.dp),
)

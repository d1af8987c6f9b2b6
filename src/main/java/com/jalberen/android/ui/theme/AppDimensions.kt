package com.jalberen.android.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Widths of a browse item's image per display mode, when it does not fill the row's width.
 */
data class AppDimensions(
    val browseSquareWidth: Dp = 150.dp,
    val browseTallWidth: Dp = 150.dp,
    val browseBannerWidth: Dp = 300.dp,
)

val LocalDimensions = staticCompositionLocalOf { AppDimensions() }

package com.jalberen.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.jalberen.android.ui.util.AppFlags
import com.jalberen.android.ui.util.LocalAppFlags

/**
 * The values AppTheme provides, read from composition; outside an AppTheme each falls back to its
 * local's default.
 */
object AppStyle {
    val flags: AppFlags
        @Composable
        @ReadOnlyComposable
        get() = LocalAppFlags.current

    val dimensions: AppDimensions
        @Composable
        @ReadOnlyComposable
        get() = LocalDimensions.current

    val shapes: AppShapes
        @Composable
        @ReadOnlyComposable
        get() = LocalShapes.current

    val appColors: AppColors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current
}

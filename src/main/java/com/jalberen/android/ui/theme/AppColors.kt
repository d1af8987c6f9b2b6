package com.jalberen.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The app's colours beyond the Material ones; AppTheme fills them from colour resources
 * (generateCustomColors), the defaults apply outside it.
 */
data class AppColors(
    val surface: Color = Color(0xFFF2F2F2),
    val backdrop: Color = Color.White,
    val backdropOn: Color = Color.Black,
    val backdropMuted: Color = Color.Gray,
    val success: Color = Color(0xFF2E7D32),
    val onSuccess: Color = Color.White,
    val placeholder: Color = Color.LightGray,
    val border: Color = Color.LightGray,
)

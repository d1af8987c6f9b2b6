package com.jalberen.android.ui.theme

import androidx.compose.material.Typography

/**
 * The Material type scale AppTheme installs.
 */
val typography = Typography()

package com.jalberen.android.ui.util

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The flags AppTheme provides. The default builds AppFlags from app resources, so it needs appCtx.
 */
val LocalAppFlags = staticCompositionLocalOf { AppFlags() }

package com.jalberen.android.ui.components

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * The usual preview of a component: on the theme background.
 */
@Preview(showBackground = true)
annotation class DefaultPreview

/**
 * Previews a component in both the light and the dark theme.
 */
@Preview(name = "Light", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class ThemePreviews

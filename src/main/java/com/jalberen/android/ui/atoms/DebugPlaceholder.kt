package com.jalberen.android.ui.atoms

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalInspectionMode

/**
 * An image request's placeholder: a grey fill in previews (where no image loads), none in the app.
 */
@Composable
fun debugPlaceholder(): Drawable? =
    if (LocalInspectionMode.current) ColorDrawable(android.graphics.Color.GRAY) else null

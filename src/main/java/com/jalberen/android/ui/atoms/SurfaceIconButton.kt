/*
 * Draws a 42 dp icon button filled with the theme's secondary colour in its small shape, holding a
 * 24 dp drawable tinted onSecondary, with taps passed straight to onClick.
 */
package com.jalberen.android.ui.atoms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * IconButton with [MaterialTheme.colors.secondary] background color
 */
@Composable
fun SurfaceIconButton(
    onClick: () -> Unit,
    iconId: Int,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied to the inner icon rather than to this button, with
    // size(24.dp) chained after it; the button's own size and background are fixed here.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(42.dp)
            .background(
                color = MaterialTheme.colors.secondary,
                shape = MaterialTheme.shapes.small
            ),
        content = {
            Icon(
                painter = painterResource(id = iconId),
                contentDescription = null,
                modifier = modifier.size(24.dp),
                tint = MaterialTheme.colors.onSecondary
            )
        }
    )
}

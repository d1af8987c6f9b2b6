/*
 * A 1 dp divider line in the theme's secondary colour; the caller's modifier decides its width and
 * spacing.
 */
package com.jalberen.android.ui.atoms

import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AppDivider(modifier: Modifier = Modifier) {
    Divider(modifier = modifier, color = MaterialTheme.colors.secondary, thickness = 1.dp)
}

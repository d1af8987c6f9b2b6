/*
 * Draws a flat top app bar with a clickable navigation icon at the start, a title centred across
 * the bar and optional action content at the end. Colours come from the theme's background and
 * onBackground unless a background colour is passed.
 */
package com.jalberen.android.ui.atoms

import androidx.annotation.DrawableRes
import androidx.appcompat.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The whole body is one Material TopAppBar call with zero elevation; navigationIcon is a drawable
 * resource id that defaults to the AppCompat back arrow.
 */
@Composable
fun CenterTopBar(
    @DrawableRes navigationIcon: Int = R.drawable.abc_ic_ab_back_material,
    title: String,
    actions: (@Composable RowScope.() -> Unit)? = null,
    onNavigationClick: () -> Unit,
    backgroundColor: Color = MaterialTheme.colors.background,
) = TopAppBar(
    title = {
        Box(
            Modifier
                .fillMaxWidth()
                // Without actions, offset the space taken by the navigation icon so the title stays centred
                .padding(end = if (actions != null) 0.dp else 56.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The Text is centred inside the full-width Box, so its position follows that Box's
            // end padding rather than its contentAlignment.
            Text(
                text = title,
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.subtitle1,
            )
        }
    },
    navigationIcon = {
        Box(
            Modifier
                .size(48.dp)
                .clickable(onClick = onNavigationClick),
            contentAlignment = Alignment.TopStart,
        ) {
            // With a null contentDescription the icon is treated as decorative, and the
            // surrounding 48 dp Box takes the click.
            Icon(
                painterResource(navigationIcon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
            )
        }
    },
    actions = { actions?.invoke(this) },
    backgroundColor = backgroundColor,
    contentColor = MaterialTheme.colors.onBackground,
    elevation = 0.dp,
)

package com.jalberen.android.ui.atoms

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/**
 * A decorative icon in the current content colour; it has no content description.
 */
@Composable
fun AppIcon(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
) {
    Icon(
        painter = painterResource(id = iconRes),
        contentDescription = null,
        modifier = modifier,
    )
}

/*
 * Stacks a caller-chosen drawable, shown at 24dp, centred over a fixed background drawable shown
 * at 48dp, each recoloured by its own tint, which defaults to the theme's background and primary
 * colours.
 */
package com.jalberen.android.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.jalberen.android.ui.R
import com.jalberen.android.ui.layout.PreviewContainer

/**
 * The default tints read MaterialTheme, so they resolve from the current composition when a caller
 * omits them.
 */
@Composable
internal fun AssetActionImage(
    modifier: Modifier = Modifier,
    @DrawableRes imageRes: Int,
    bgTint: Color = MaterialTheme.colors.background,
    tint: Color = MaterialTheme.colors.primary
) {
    // wrapContentSize sizes the box to its largest child, the 48dp background, and both layers are
    // centred within it.
    Box(
        modifier = modifier.wrapContentSize(),
        contentAlignment = Alignment.Center
    ) {
        // Drawn first, so it sits beneath the icon.
        Image(
            painterResource(R.drawable.ic_active_track_bg_80),
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            colorFilter = ColorFilter.tint(bgTint),
        )
        // ColorFilter.tint recolours the whole drawable with one colour, so multicolour artwork
        // renders flat.
        Image(
            painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(tint),
        )
    }
}

@Preview
@Composable
fun AssetPlayOverlayPreview() = PreviewContainer {

}

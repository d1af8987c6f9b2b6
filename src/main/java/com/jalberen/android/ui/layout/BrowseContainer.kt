package com.jalberen.android.ui.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.material.MaterialTheme
import com.jalberen.android.player.model.BrowseItem.DisplayMode
import com.jalberen.android.ui.theme.LocalDimensions

/**
 * One item of a browse row: the image on top, the labels below it. Unless the caller's modifier
 * sets the width, the item is as wide as the image (or the labels' longest word).
 */
@Composable
fun BrowseContainer(
    modifier: Modifier = Modifier,
    image: @Composable BoxScope.() -> Unit,
    labels: @Composable () -> Unit = {},
) {
    Column(
        modifier = modifier.width(IntrinsicSize.Min),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(content = image)
        labels()
    }
}

/**
 * Sizes an image for [displayMode]: square 1:1, banner 16:9, tall 2:3, clipped to the medium
 * shape. With [fillMaxWidth] it takes the full width, otherwise the mode's width from
 * AppDimensions.
 */
fun Modifier.displayMode(displayMode: DisplayMode, fillMaxWidth: Boolean = false): Modifier = composed {
    val dimensions = LocalDimensions.current
    val shape = MaterialTheme.shapes.medium
    val sized = if (fillMaxWidth) {
        fillMaxWidth()
    } else {
        width(
            when (displayMode) {
                DisplayMode.Square -> dimensions.browseSquareWidth
                DisplayMode.Banner -> dimensions.browseBannerWidth
                DisplayMode.Tall -> dimensions.browseTallWidth
            }
        )
    }
    sized
        .aspectRatio(
            when (displayMode) {
                DisplayMode.Square -> 1f
                DisplayMode.Banner -> 16f / 9f
                DisplayMode.Tall -> 2f / 3f
            }
        )
        .clip(shape)
}

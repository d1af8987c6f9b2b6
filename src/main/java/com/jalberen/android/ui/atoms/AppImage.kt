package com.jalberen.android.ui.atoms

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.jalberen.android.ui.theme.AppStyle

/**
 * Loads an image from a URL. The placeholder colour shows while loading and when the URL fails or
 * is empty.
 */
@Composable
fun AppImage(
    modifier: Modifier = Modifier,
    imageUrl: String,
    contentScale: ContentScale = ContentScale.Crop,
) {
    val placeholder = ColorPainter(AppStyle.appColors.placeholder)
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = modifier,
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder,
        contentScale = contentScale,
    )
}

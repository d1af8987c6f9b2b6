/*
 * Shows a circular progress indicator, in the theme's primary color, centered in a box that fills
 * whatever space the caller's modifier allows.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun LoadingView(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Aligning the indicator to Center overrides the box's TopStart content alignment, so the
        // spinner sits in the middle.
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center), color = MaterialTheme.colors.primary
        )
    }
}

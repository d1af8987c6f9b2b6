/*
 * Draws one browse entry as a single remote image centered in a BrowseContainer. The image's shape
 * and width come from the displayMode extension and the given DisplayMode.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalberen.android.player.model.BrowseItem.DisplayMode
import com.jalberen.android.ui.atoms.AppImage
import com.jalberen.android.ui.layout.BrowseContainer
import com.jalberen.android.ui.layout.PreviewContainer
import com.jalberen.android.ui.layout.displayMode

@Composable
fun BrowseListItem(
    modifier: Modifier = Modifier,
    image: String,
    displayMode: DisplayMode,
    fillMaxWidth: Boolean = false
) {
    // The container always fills the width, whatever fillMaxWidth says. That flag reaches only the
    // image, through displayMode.
    BrowseContainer(modifier.fillMaxWidth(), {
        AppImage(modifier = Modifier.align(Alignment.Center).displayMode(displayMode = displayMode, fillMaxWidth = fillMaxWidth), imageUrl = image)
    })
}

@DefaultPreview
@Composable
fun BrowseListItemPreview() {
    PreviewContainer {
        BrowseListItem(image = "", displayMode = DisplayMode.Square)
    }
}

/*
 * Shows the empty-tags placeholder, filling the available space and inset by the padding given at
 * construction; calling the instance inside a composition draws it.
 */
package com.jalberen.android.prototype.trackDetails.tags

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalberen.android.prototype.R
import com.jalberen.android.ui.layout.EmptyView

internal class TagEmptyContent(
    val paddingValues: PaddingValues
) {
    @Composable
    operator fun invoke() {
        // Both text resources are fixed, so every caller gets the same heading and message.
        EmptyView(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            titleRes = R.string.library_empty_heading_tags,
            subtitleRes = R.string.library_empty_message_tags
        )
    }
}

/*
 * Shows the empty-search heading as text in the theme's muted backdrop color.
 */
package com.jalberen.android.prototype.search

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.jalberen.android.prototype.R
import com.jalberen.android.ui.theme.AppStyle

/**
 * Heading for an empty search
 */
internal class SetupComposeViewEmptyHeading(private val fragment: SearchComposeFragment) {
    @Composable
    fun Content() {
        // The string is read through the fragment, so the fragment must be attached to a context
        // when this composes.
        Text(text = fragment.getString(R.string.search_empty_heading_blank),
                color = AppStyle.appColors.backdropMuted
        )
    }
}

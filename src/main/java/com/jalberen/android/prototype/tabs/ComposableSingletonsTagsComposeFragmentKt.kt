/*
 * Supplies two composable labels for the tags screen, each reading a string resource and drawing
 * it in the theme's subtitle2 style inside a RowScope slot.
 */
package com.jalberen.android.prototype.tabs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalberen.android.prototype.R

object ComposableSingletonsTagsComposeFragmentKt {
    /**
     * stringResource resolves the text for the current locale on each composition.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.search_cancel),
            style = MaterialTheme.typography.subtitle2
        )
    }

    /**
     * Uses the same style as cancelLabel, so both labels match visually.
     */
    internal val showFilterLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.all_tags_show_filter),
            style = MaterialTheme.typography.subtitle2
        )
    }
}

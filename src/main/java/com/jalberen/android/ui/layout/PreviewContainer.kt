/*
 * Runs preview content inside AppTheme, built from the given setting and visible flags, in a lazy
 * column painted with the theme background colour.
 */
package com.jalberen.android.ui.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalberen.android.ui.theme.AppTheme
import com.jalberen.android.ui.util.AppFlags

@Composable
fun PreviewContainer(
    modifier: Modifier = Modifier,
    setting: AppFlags.Setting = AppFlags.Setting(),
    visible: AppFlags.Visible = AppFlags.Visible(),
    content: @Composable () -> Unit,
) {
    val appFlags = AppFlags(setting, visible)
    AppTheme(flags = appFlags) {
        LazyColumn(modifier = modifier.background(MaterialTheme.colors.background)) {
            // The content sits in one item, so it scrolls as a single block and is not split into
            // lazy items.
            item { content() }
        }
    }
}

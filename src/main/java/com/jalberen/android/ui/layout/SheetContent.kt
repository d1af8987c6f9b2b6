package com.jalberen.android.ui.layout

import androidx.appcompat.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.jalberen.android.ui.atoms.CenterTopBar

/**
 * The body of a bottom sheet: a top bar with a close button, the centred title and an optional
 * submit action, then the content.
 */
@Composable
fun SheetContent(
    modifier: Modifier = Modifier,
    title: String,
    onClose: () -> Unit,
    actionSubmit: (@Composable () -> Unit)? = null,
    backgroundColor: Color = MaterialTheme.colors.background,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier.background(backgroundColor)) {
        CenterTopBar(
            navigationIcon = R.drawable.abc_ic_clear_material,
            title = title,
            actions = actionSubmit?.let { action -> { action() } },
            onNavigationClick = onClose,
            backgroundColor = backgroundColor,
        )
        content()
    }
}

/*
 * Draws a browse row's one-line title inside ItemHeader. Whether it reacts to taps, and whether an
 * arrow shows, both depend on whether onTitleClick is given.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalberen.android.ui.atoms.ItemHeader

/**
 * A browse row's title; with onTitleClick the whole header opens what the row shows, marked by an
 * arrow when showArrow.
 */
@Composable
fun BrowseItemHeader(
    modifier: Modifier = Modifier,
    title: String,
    showArrow: Boolean = true,
    onTitleClick: (() -> Unit)? = null,
) {
    // clickable is added only when there is a handler and before the padding, so the whole padded
    // header takes the tap. Without a handler there is no ripple and no tap handling at all.
    ItemHeader(
        modifier = (if (onTitleClick != null) modifier.clickable(onClick = onTitleClick) else modifier)
            .padding(horizontal = 16.dp)
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.h6,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The arrow needs both conditions: with showArrow true but no onTitleClick, nothing shows,
        // so the arrow never marks a header that cannot be tapped.
        if (showArrow && onTitleClick != null) {
            Icon(Icons.Default.KeyboardArrowRight, contentDescription = null)
        }
    }
}

package com.jalberen.android.prototype.collections

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun OptionItem(
    modifier: Modifier = Modifier,
    text: String,
    action: () -> Unit,
) {
    // clickable comes before padding, so taps register across the whole 48dp-high, full-width row,
    // including the 16dp side insets; only the text is inset.
    Box(
        modifier = modifier
            .height(48.dp)
            .fillMaxWidth()
            .clickable(onClick = action)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.subtitle2,
        )
    }
}

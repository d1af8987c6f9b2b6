package com.jalberen.android.ui.atoms

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalberen.android.ui.R

/**
 * The text put between two pieces of track or asset metadata.
 */
@Composable
fun MetaSeparator(
    modifier: Modifier = Modifier,
) {
    Text(
        text = stringResource(R.string.meta_separator),
        modifier = modifier,
        style = MaterialTheme.typography.caption,
    )
}

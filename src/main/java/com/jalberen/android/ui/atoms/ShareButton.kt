/*
 * Renders a labelled share action: a round floating action button showing a drawable icon, with a
 * caption string stacked centred beneath it, both looked up from resource ids at composition time.
 * The button and icon take the theme's secondary colours and the caption its onBackground colour.
 * The single onClick callback goes straight to the button, so only the icon circle reacts to taps,
 * not the caption.
 */
package com.jalberen.android.ui.atoms

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.jalberen.android.ui.R
import com.jalberen.android.ui.layout.PreviewContainer

/**
 * Because modifier comes first and has a default, callers pass the later arguments by name, as the
 * preview does.
 */
@Composable
fun ShareButton(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        FloatingActionButton(
            onClick = onClick,
            backgroundColor = MaterialTheme.colors.secondary,
            contentColor = MaterialTheme.colors.onSecondary,
            content = {
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null
                )
            }
        )
        // The 16 dp top padding is the only gap between the button and its caption.
        Text(
            text = stringResource(id = titleRes),
            modifier = Modifier.padding(top = 16.dp),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.caption
        )
    }
}

@Preview
@Composable
fun ShareButtonPreview() {
    PreviewContainer {
        ShareButton(
            iconRes = R.drawable.ic_facebook_24,
            titleRes = R.string.share_nomanssky,
            onClick = {}
        )
    }
}

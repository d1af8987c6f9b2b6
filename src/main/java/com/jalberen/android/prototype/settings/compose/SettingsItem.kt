/*
 * Draws one settings row in Compose: a 56dp full-width Row with the label at the start and the
 * arrow at the end, pushed apart by SpaceBetween.
 */
package com.jalberen.android.prototype.settings.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalberen.android.prototype.R

/**
 * A settings row: its label and an arrow; the whole row is the click target.
 */
@Composable
fun SettingsItem(@StringRes label: Int, onClick: () -> Unit) {
    // Modifier order matters here: background and clickable come before padding, so the ripple and
    // the tap area also cover the padded edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(MaterialTheme.colors.background)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = stringResource(label), color = MaterialTheme.colors.onBackground)
        // The arrow is decorative, so screen readers announce only the label text.
        Icon(painter = painterResource(R.drawable.ic_right_arrow), contentDescription = null)
    }
}

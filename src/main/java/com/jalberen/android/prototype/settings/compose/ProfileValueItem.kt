/*
 * Draws one selectable profile value as an 80dp full-width row. The label sits at the start and,
 * only when the value is selected, a check icon tinted with the theme's primary color sits at the
 * end.
 */
package com.jalberen.android.prototype.settings.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalberen.android.prototype.R
import com.jalberen.android.shared.model.ProfileVariable

@Composable
fun ProfileValueItem(value: ProfileVariable.ProfileValue, isSelected: Boolean, onClicked: () -> Unit) {
    // toggleable exposes the row as an on/off control whose state is isSelected. The new value it
    // reports is dropped and onClicked simply runs, so the caller decides what the next selection
    // is.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(MaterialTheme.colors.background)
            .toggleable(
                value = isSelected, onValueChange = { onClicked() }
            )
            .padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = value.label)
        // When the value is not selected, the row holds only the label.
        if (isSelected) Icon(
            painter = painterResource(id = R.drawable.ic_check),
            tint = MaterialTheme.colors.primary,
            contentDescription = null
        )
    }
}

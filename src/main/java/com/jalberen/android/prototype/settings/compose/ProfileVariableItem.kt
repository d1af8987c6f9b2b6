/*
 * Renders one settings row for a ProfileVariable, with its localized label on the left and a
 * colored bubble on the right that sums up the current selection. Tapping anywhere on the row
 * hands the same variable back through onClick.
 */
package com.jalberen.android.prototype.settings.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.util.getStringByResourceName

import timber.log.Timber

@Composable
fun ProfileVariableItem(variable: ProfileVariable, onClick: (ProfileVariable) -> Unit) {
    // Runs on every composition of the row, so it logs again on each recomposition.
    Timber.d("ProfileVariableItem ${variable.selectedValues}")
    // The row is clickable before padding is applied, so the 32dp side padding is part of the
    // touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth(1f)
            .height(80.dp)
            .background(MaterialTheme.colors.background)
            .clickable { onClick.invoke(variable) }
            .padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Label name
        Text(
            text = LocalContext.current.getStringByResourceName(variable.label),
            color = MaterialTheme.colors.onBackground
        )

        // Multi-select with two or more picks shows the count (three picks gives "3"). With
        // exactly one pick it shows that item's value, not its label, and with none it shows an
        // empty string.
        val selectedCountText = if (variable.selectMultiple) {
            when {
                variable.selectedValues.size > 1 -> variable.selectedValues.size.toString()
                variable.selectedValues.firstOrNull() != null -> variable.selectedValues.first().value
                else -> { "" }
            }
        } else {
            // Single-select shows the label of the chosen value, or an empty string when nothing
            // is chosen.
            variable.selectedValue?.label ?: ""
        }
        // Bubble with the selected items count or the selected value
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.primary, RoundedCornerShape(10.dp))
                .padding(horizontal = 6.dp, vertical = 2.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Empty text still leaves the padded primary-colored background drawn as a small
            // bubble.
            Text(
                text = selectedCountText,
                color = MaterialTheme.colors.onPrimary,
                fontSize = 14.sp
            )
        }
    }
}

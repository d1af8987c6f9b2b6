package com.jalberen.android.ui.atoms

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A flat text button in the primary colour, as used for dialog actions.
 */
@Composable
fun AppTextButton(
    modifier: Modifier = Modifier,
    text: String,
    action: () -> Unit,
) {
    TextButton(
        onClick = action,
        modifier = modifier,
    ) {
        Text(
            text = text,
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.button,
        )
    }
}

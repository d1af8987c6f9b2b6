/*
 * Shows a Material alert dialog with an optional title, a body text and two text buttons. The
 * caller keeps the dialog on screen by composing it, and must stop composing it to close it.
 * Dismissing from outside and the negative button both go through onDismiss.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties

import com.jalberen.android.ui.R
import com.jalberen.android.ui.atoms.AppTextButton

/**
 * The negative label defaults to a string resource, read during composition.
 */
@Composable
fun AppDialog(
    title: String? = null,
    text: String,
    positive: String,
    onPositive: () -> Unit,
    negative: String = stringResource(id = R.string.generic_button_dismissmenu),
    onDismiss: () -> Unit
) {

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            if (title != null) {
                // When title is null the slot lambda still runs but draws nothing.
                Text(
                    text = title,
                    style = MaterialTheme.typography.subtitle1
                )
            }
        },
        confirmButton = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons share the confirm slot, and the row aligns them to its end edge.
                AppTextButton(text = negative, action = onDismiss)
                // Placed last so the positive action sits at the end edge.
                AppTextButton(text = positive, action = onPositive)
            }
        },
        text = {
            Text(
                text = text,
            )
        },
        properties = DialogProperties()
    )

}

/*
 * Fills all the space it is given and centres an optional error text above a retry button.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalberen.android.ui.R

/**
 * An error's message, when there is one, and a button that runs retryAction.
 */
@Composable
fun ErrorView(message: String?, retryAction: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With a null message only the retry button shows. The text uses the theme's error colour.
        message?.let { Text(it, style = MaterialTheme.typography.body1, color = MaterialTheme.colors.error) }
        // The button label is always the same retry string, whatever the error.
        TextButton(onClick = retryAction) { Text(stringResource(R.string.library_button_retry)) }
    }
}

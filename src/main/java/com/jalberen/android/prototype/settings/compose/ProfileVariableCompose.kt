/*
 * Lists every profile variable from the view model's state in a top-aligned full-width column,
 * with a divider after each one, and passes taps up through onClick.
 */
package com.jalberen.android.prototype.settings.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalberen.android.prototype.settings.ProfileVariablesViewModel
import com.jalberen.android.shared.model.ProfileVariable
import timber.log.Timber

@Composable
fun ProfileVariablesComposable(viewModel: ProfileVariablesViewModel, modifier: Modifier = Modifier, onClick: (ProfileVariable) -> Unit) {
    // Reading the state through the delegate makes this composable recompose whenever the view
    // model replaces the variables value.
    val variables by viewModel.variables
    // Logs the selected values on each recomposition.
    Timber.d("ProfileVariablesComposable ${variables.map { it.selectedValues }}")
    Column(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        for (prop in variables) {
            ProfileVariableItem(prop, onClick)
            SettingsItemDivider()
        }
    }
}

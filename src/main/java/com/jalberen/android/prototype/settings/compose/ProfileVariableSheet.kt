/*
 * Shows a sheet for picking values of one profile variable. It has a title, one selectable row per
 * value with a divider after it, and an apply action. The caller owns the selection list: row taps
 * are reported through onChanged, and apply passes selectedValues to onSubmit.
 */
package com.jalberen.android.prototype.settings.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.jalberen.android.prototype.R
import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.model.ProfileVariable.ProfileValue
import com.jalberen.android.shared.util.getStringByResourceName
import com.jalberen.android.ui.layout.SheetContent
import splitties.init.appCtx
import timber.log.Timber

@Composable
fun ProfileVariableSheet(
    variable: ProfileVariable,
    selectedValues: List<ProfileValue>,
    onClose: () -> Unit,
    onSubmit: (List<ProfileValue>) -> Unit,
    onChanged: (ProfileValue) -> Unit
) {
    Timber.d("ProfileVariableSheet ${selectedValues}")
    val context = LocalContext.current
    // The label is used as a string resource name to look up the title, not shown as-is.
    val title = context.getStringByResourceName(variable.label)
    SheetContent(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        title,
        onClose,
        actionSubmit = {
            val enabled = selectedValues.isNotEmpty()
            TextButton(
                onClick = { onSubmit(selectedValues) },
                enabled = enabled
            ) {
                Text(
                    text = appCtx.resources.getString(R.string.preferences_button_apply),
                    color = MaterialTheme.colors.primary.copy(alpha = if (selectedValues.isNotEmpty()) 1f else 0.5f)
                )
            }
        }
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            for (value in variable.values) {
                // A row starts checked when its value is in selectedValues.
                val checkedState = mutableStateOf(value in selectedValues)

                ProfileValueItem(
                    value = value,
                    isSelected = checkedState.value
                ) {
                    // The row's mark flips at once, and then the tapped value is reported so the
                    // caller can add it to or remove it from its list.
                    checkedState.value = !checkedState.value
                    onChanged(value)
                    Timber.d("ProfileVariableSheet ${selectedValues}")
                }
                // A divider follows every row, including the last.
                SettingsItemDivider()
            }
        }
    }
}

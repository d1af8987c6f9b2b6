/*
 * Shows a profile-variable choice: the config's optional heading and message, looked up by
 * resource name, then a scrolling list of the variable's values, then a full-width Continue
 * button. It holds no selection state of its own. A tap on a value only calls onProfileValueClick,
 * and the tick changes only when the caller recomposes it with a new selectedValues. Continue
 * hands back that same list.
 */
package com.jalberen.android.prototype.firestoreVariable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.settings.compose.ProfileValueItem
import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.model.config.OnboardingSingleConfig
import com.jalberen.android.shared.util.getStringByResourceName

/**
 * The onboarding choice of a profile variable: the config's heading and message (resource names),
 * the variable's values to tick, and Continue with the ticked ones. Back goes to onBackPress.
 */
@Composable
fun SelectVariableComposable(
    config: OnboardingSingleConfig,
    profileVariable: ProfileVariable,
    selectedValues: List<ProfileVariable.ProfileValue>,
    onBackPress: () -> Unit,
    onContinueClick: (List<ProfileVariable.ProfileValue>) -> Unit,
    onProfileValueClick: (ProfileVariable.ProfileValue) -> Unit,
) {
    val context = LocalContext.current
    BackHandler(onBack = onBackPress)
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        // A null heading, or a null message on the next line, leaves out its Text entirely.
        config.heading?.let { Text(text = context.getStringByResourceName(it), style = MaterialTheme.typography.h5) }
        config.message?.let { Text(text = context.getStringByResourceName(it)) }
        // The weight gives the list only the height left over after the texts and the button, so
        // the button stays on screen below a long list.
        LazyColumn(modifier = Modifier.weight(1f)) {
            // A value is ticked when selectedValues contains it, so the equality of ProfileValue
            // decides this.
            items(profileVariable.values) { value ->
                ProfileValueItem(
                    value = value,
                    isSelected = selectedValues.contains(value),
                    onClicked = { onProfileValueClick(value) }
                )
            }
        }
        // It passes selectedValues as they stood at the last composition, which can be an empty
        // list.
        Button(
            modifier = Modifier.fillMaxWidth(),
            onClick = { onContinueClick(selectedValues) }
        ) {
            Text(text = stringResource(id = R.string.firestore_variable_continue))
        }
    }
}

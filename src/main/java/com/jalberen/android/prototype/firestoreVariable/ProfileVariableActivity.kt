/*
 * Shows one onboarding screen where the user picks values for a single profile variable, then
 * stores the choice and returns a result to the caller. onCreate reads an OnboardingSingleConfig
 * from the intent, finds the matching ProfileVariable by key, gets both view models through
 * injected factories, and hands selection state and callbacks to SelectVariableComposable.
 * Continue waits for the storing job before sendResult sets RESULT_OK and finishes, while a null
 * auth state cancels the screen instead.
 */
package com.jalberen.android.prototype.firestoreVariable

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.auth.AuthViewModel
import com.jalberen.android.prototype.auth.AuthViewModelFactory
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.settings.ProfileVariablesViewModel
import com.jalberen.android.shared.helper.ConfigResources
import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.model.config.OnboardingSingleConfig
import com.jalberen.android.ui.theme.AppTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

class ProfileVariableActivity : ComponentActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var authViewModelFactory: AuthViewModelFactory

    private lateinit var viewModel: ProfileVariablesViewModel
    private lateinit var authViewModel: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the factories are read below, or lateinit access throws.
        App.component.inject(this)
        // Without this extra, or with no profile variable whose key matches, onCreate returns
        // before any observer or content is set up.
        val config = intent
            .getParcelableExtra<OnboardingSingleConfig>("OnboardingConfig")
            ?: return
        val profileVariable = ConfigResources.profileVariables.firstOrNull { it.key == config.key }
            ?: return
        viewModel = ViewModelProvider(this, viewModelFactory).get(ProfileVariablesViewModel::class.java)
        authViewModel = ViewModelProvider(this, authViewModelFactory)
            .get(AuthViewModel::class.java)
        // Any null emission sets RESULT_CANCELED and finishes; non-null users leave the screen as
        // it is.
        authViewModel.authState.observe(this) { authUser ->
            authUser ?: run {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        setContent {
            AppTheme {
                // remember keeps the selection across recompositions but not across activity
                // recreation.
                var values by remember { mutableStateOf<List<ProfileVariable.ProfileValue>>(emptyList()) }
                SelectVariableComposable(
                    config = config,
                    profileVariable = profileVariable,
                    selectedValues = values,
                    onBackPress = {
                        authViewModel.requestSignOut()
                    },
                    onContinueClick = {
                        // Closing clears the view model and would cancel the storing of the choice.
                        lifecycleScope.launch {
                            // join suspends until storing completes, so the result is sent only
                            // after the choice is saved.
                            viewModel.selectProfileValues(profileVariable, it).join()
                            sendResult()
                        }
                    },
                    onProfileValueClick = {
                        values = if (profileVariable.selectMultiple) {
                            // we are selecting multiple values
                            if (values.contains(it)) values.minus(it) else values.plus(it)
                        } else {
                            // we are selecting a single value only
                            listOf(it)
                        }
                    }
                )
            }
        }
    }

    private fun sendResult() {
        // Marks the variables step as passed in onboarding preferences.
        lifecycleScope.launch { OnboardingPrefs().hasPassedVariables = true }
        setResult(Activity.RESULT_OK)
        finish()
    }
}

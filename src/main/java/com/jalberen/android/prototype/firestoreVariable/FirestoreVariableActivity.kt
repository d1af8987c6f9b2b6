/*
 * Shows one onboarding step that collects a single value for a config key and saves it through the
 * view model, finishing with RESULT_OK once the view model reports success. The heading and
 * message come from the OnboardingSingleConfig extra, and the variable whose key matches the
 * config key chooses one of three input views placed in the holder: free text, a list of options,
 * or terms accepted after scrolling to their end. Cancel does not finish the screen directly; it
 * requests sign-out, and the auth-state observer finishes with RESULT_CANCELED once the user
 * becomes null. Injection has to run before the view models are built, because the providers read
 * the injected factories.
 */
package com.jalberen.android.prototype.firestoreVariable

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.auth.AuthViewModel
import com.jalberen.android.prototype.auth.AuthViewModelFactory
import com.jalberen.android.prototype.databinding.ActivityFirestoreVariableBinding
import com.jalberen.android.prototype.databinding.ViewFirestoreVariableSelectBinding
import com.jalberen.android.prototype.databinding.ViewFirestoreVariableTermsBinding
import com.jalberen.android.prototype.databinding.ViewFirestoreVariableTextBinding
import com.jalberen.android.shared.BaseActivity
import com.jalberen.android.shared.helper.ConfigResources
import com.jalberen.android.shared.model.AuthUser
import com.jalberen.android.shared.model.FirestoreVariable
import com.jalberen.android.shared.model.config.OnboardingSingleConfig
import com.jalberen.android.shared.util.Event
import com.jalberen.android.shared.util.getStringByResourceName
import javax.inject.Inject

class FirestoreVariableActivity : BaseActivity() {
  @Inject
  lateinit var authViewModelFactory: AuthViewModelFactory

  @Inject
  lateinit var firestoreVariableViewModelFactory: FirestoreVariableViewModelFactory

  private lateinit var authViewModel: AuthViewModel

  private val binding by lazy { ActivityFirestoreVariableBinding.inflate(layoutInflater) }

  private lateinit var viewModel: FirestoreVariableViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The ViewModelProvider calls below read the lateinit factories, so injection has to run
    // first; setContentView also triggers the lazy binding inflation.
    App.component.inject(this)
    setContentView(binding.root)
    viewModel = ViewModelProvider(this, firestoreVariableViewModelFactory)
      .get(FirestoreVariableViewModel::class.java)
    authViewModel = ViewModelProvider(this, authViewModelFactory)
      .get(AuthViewModel::class.java)

    // Only a Success content closes the screen; a null content, or anything else, is ignored.
    viewModel.submitFirestoreVariableResult.observe(this) { event: Event<FirestoreVariableViewModel.SubmitResult>? ->
      when (event?.getContentIfNotHandled()) {
        FirestoreVariableViewModel.SubmitResult.Success -> {
          setResult(RESULT_OK)
          finish()
        }
        else -> {
        }
      }
    }

    // If the extra is missing, or no variable matches its key, no input view is added and only the
    // cancel button remains usable.
    intent.getParcelableExtra<OnboardingSingleConfig>("OnboardingConfig")?.let { config ->
      binding.heading.text = getStringByResourceName(config.heading.orEmpty())
      binding.message.text = getStringByResourceName(config.message.orEmpty())

      // The first variable with an equal key wins; any later duplicates are ignored.
      ConfigResources.getFirestoreVariables().firstOrNull { it.key == config.key }?.let { variable ->
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        when (variable.type) {
          FirestoreVariable.Type.TEXT -> {
            // The two-argument inflate puts the views into holder directly, whereas the SELECT
            // branch inflates detached and adds its root itself.
            val vb = ViewFirestoreVariableTextBinding.inflate(inflater, binding.holder)
            vb.buttonContinue.setOnClickListener {
              // The text is read at click time, so whatever is typed is submitted, including an
              // empty string.
              this.viewModel.submitFirestoreVariable(variable.key, vb.input.text.toString())
            }
            vb.inputLayout.apply {
              hint = getStringByResourceName(variable.label)
              requestFocus()
            }
          }
          FirestoreVariable.Type.SELECT -> {
            val vb = ViewFirestoreVariableSelectBinding.inflate(inflater)
            // Tapping an option submits its value at once; this branch has no separate continue
            // button.
            vb.options.adapter = FirestoreVariableAdapter(variable.values) {
              this.viewModel.submitFirestoreVariable(variable.key, it.value)
            }
            binding.holder.addView(vb.root)
          }
          FirestoreVariable.Type.TERMS -> {
            val vb =
              ViewFirestoreVariableTermsBinding.inflate(inflater, binding.holder)
            vb.buttonAccept.setOnClickListener {
              // Acceptance is stored as whole seconds (a Long): for example, 1700000000123 ms
              // becomes 1700000000.
              viewModel.submitFirestoreVariable(variable.key, System.currentTimeMillis() / 1000)
            }
            vb.terms.text = getStringByResourceName(variable.label)

            // If the bottom of the ScrollView has been reached (or the terms fit it, with nothing
            // to scroll), enable the "Accept" button to allow the user to indicate that they have
            // read everything.
            val enableAtBottom = {
              if (!vb.scrollTerms.canScrollVertically(1)) {
                vb.buttonAccept.isEnabled = true
              }
            }
            // The scroll listener catches reaching the end; the layout listener catches terms that
            // never scroll. Nothing here disables the button again once it is enabled.
            vb.scrollTerms.viewTreeObserver.addOnScrollChangedListener(enableAtBottom)
            vb.scrollTerms.viewTreeObserver.addOnGlobalLayoutListener(enableAtBottom)
          }
        }
      }
    }

    // Signing out leads to finishing through the authState observer below, not here.
    binding.cancelBtn.setOnClickListener { authViewModel.requestSignOut() }
    // A null state, including one delivered when observation starts, ends the step as cancelled.
    authViewModel.authState.observe(this) { state: AuthUser? ->
      if (state == null) {
        setResult(RESULT_CANCELED)
        finish()
      }
    }
  }
}

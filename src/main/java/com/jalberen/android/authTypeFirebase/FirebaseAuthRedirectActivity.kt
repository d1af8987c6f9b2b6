/*
 * Hosts the sign-in redirect screen. It styles a rounded container and a tinted spinner, then lets
 * FirebaseAuthViewModel drive it through one-shot actions. START_SIGN_IN_FLOW launches the view
 * model's sign-in intent through resultLauncher. Each result goes back to the view model, which
 * answers RESPOND_SUCCESS or RESPOND_FAIL, and the activity then sets the matching result code and
 * finishes. Injection must run before the view model is built, because the factory is an injected
 * field.
 */
package com.jalberen.android.authTypeFirebase

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.auth.AuthComponentProvider
import com.jalberen.android.shared.util.Event
import com.jalberen.android.shared.util.OvalDrawable
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import javax.inject.Inject

class FirebaseAuthRedirectActivity : ComponentActivity() {

    private lateinit var authViewModel: FirebaseAuthViewModel

    @Inject
    lateinit var viewModelFactoryAuth: FirebaseAuthViewModelFactory

    private val actionObserver = ActionObserver()

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which the Activity Result API requires.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val response = IdpResponse.fromResultIntent(result.data)
        // A toast appears only for a non-OK result that carries a response whose error code is
        // NO_NETWORK. A null response shows nothing.
        if (result.resultCode != Activity.RESULT_OK && response != null) {
            if (
                response.error?.errorCode == ErrorCodes.NO_NETWORK) {
                Toast.makeText(
                    this@FirebaseAuthRedirectActivity,
                    R.string.offline_bar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Every result is forwarded, including a null response, so the view model always gets to
        // post a final action.
        authViewModel.onSignInFlowResult(response)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redirect_firebase_auth)
        // Must come before the next line, since reading viewModelFactoryAuth before injection
        // throws for a lateinit property.
        AuthComponentProvider.getComponent(applicationContext).inject(this)
        authViewModel = ViewModelProvider(this, viewModelFactoryAuth)[FirebaseAuthViewModel::class.java]

        findViewById<View>(R.id.container).apply {
            val color = ContextCompat.getColor(this@FirebaseAuthRedirectActivity, R.color.auth_redirect_container_background)
            // getDimension returns the resource already converted to pixels, so the value is used
            // without further scaling.
            val cornerRadiusDP = this@FirebaseAuthRedirectActivity.resources.getDimension(R.dimen.auth_redirect_container_background_corner_roundness)
            background = OvalDrawable(this@FirebaseAuthRedirectActivity, 0, 0f, color).also {
                it.setCornerRadius(cornerRadiusDP)
            }
        }

        findViewById<ProgressBar>(R.id.progress).apply {
            val progressTint = ContextCompat.getColor(this@FirebaseAuthRedirectActivity, R.color.auth_redirect_progress_tint)
            // SRC_ATOP recolours only the spinner's drawn pixels and leaves its transparent parts
            // untouched.
            indeterminateDrawable.setColorFilter(progressTint, PorterDuff.Mode.SRC_ATOP)
        }

        // Observing with the activity as owner means actions are delivered only while it is at
        // least started.
        authViewModel.actionLD.observe(this, actionObserver)
    }

    inner class ActionObserver : Observer<Event<FirebaseAuthViewModel.Action>> {
        override fun onChanged(value: Event<FirebaseAuthViewModel.Action>) {
            // LiveData re-delivers its latest value to each new observer, for example after
            // rotation. When getContentIfNotHandled gives null, the event is skipped so the action
            // does not run again.
            val action = value.getContentIfNotHandled() ?: return
            when (action) {
                FirebaseAuthViewModel.Action.START_SIGN_IN_FLOW -> resultLauncher.launch(authViewModel.getSignInIntent())
                FirebaseAuthViewModel.Action.RESPOND_SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                FirebaseAuthViewModel.Action.RESPOND_FAIL -> {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }
}

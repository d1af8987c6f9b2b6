/*
 * Robolectric tests of the Firestore-variable flow. One test saves a value through
 * FirestoreVariableViewModel, with a save use case over the app's user-data repository for an
 * anonymous user, then reads the value back from that repository. The other opens
 * FirestoreVariableActivity with a terms config on a short screen and checks that the accept
 * button turns on only after the terms are scrolled to their end. Both tests inject the
 * application context first and idle the main looper before each check.
 */
package com.jalberen.android.prototype.firestoreVariable

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.usecases.SaveFirestoreVariablesUseCaseImpl
import com.jalberen.android.shared.model.config.OnboardingSingleConfig
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class FirestoreVariableViewModelTest {

    /**
     * Runs every task queued on the main looper, so posted LiveData values and Main-dispatcher
     * coroutines finish before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun submitStoresTheValueForTheSignedInUserAndReportsSuccess() {
        // Gives splitties the application context before App.component or FirebaseAuth are used.
        ApplicationProvider.getApplicationContext<Context>().injectAsAppCtx()
        val repository = App.component.userDataRepository()
        // The repository is keyed to the anonymous user's id, so the id is set before the view
        // model saves through it.
        repository.setUserId(FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid)
        val viewModel = FirestoreVariableViewModel(SaveFirestoreVariablesUseCaseImpl(repository))

        viewModel.submitFirestoreVariable("nickname", "Ann")
        // Without idling, the save and its result event would still be queued when the result is
        // read.
        idle()

        assertEquals(
            FirestoreVariableViewModel.SubmitResult.Success,
            viewModel.submitFirestoreVariableResult.value?.getContentIfNotHandled()
        )
        // The read is only queued on Main here; getCompleted throws unless the idle below has run
        // it to the end, which is why the test opts in to the experimental API.
        val stored = CoroutineScope(Dispatchers.Main).async { repository.getUserData<String>("nickname") }
        idle()
        assertEquals("Ann", stored.getCompleted().getOrThrow())
    }

    @Test
    @Config(qualifiers = "w411dp-h400dp")
    fun termsLongerThanTheScreenAreAcceptedOnceReadToTheEnd() {
        ApplicationProvider.getApplicationContext<Context>().injectAsAppCtx()
        FirebaseAuth.getInstance().signInAnonymously()
        val intent = Intent(ApplicationProvider.getApplicationContext(), FirestoreVariableActivity::class.java)
            .putExtra("OnboardingConfig", OnboardingSingleConfig("terms_accepted", "onboarding_terms_heading", "onboarding_terms_message"))
        // setup() takes the activity through create, start and resume, so the terms view and its
        // button state exist before the first check.
        val terms = Robolectric.buildActivity(FirestoreVariableActivity::class.java, intent).setup().get()
        idle()
        val accept = terms.findViewById<View>(R.id.button_accept)
        assertFalse(accept.isEnabled)

        terms.findViewById<ScrollView>(R.id.scrollTerms).run {
            // Scrolling by the child's full height goes past the last position, and ScrollView
            // clamps it to the bottom, so the end of the terms is in view.
            scrollTo(0, getChildAt(0).height)
            // what drawing the scrolled window does (package-private)
            ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(viewTreeObserver)
        }
        assertTrue(accept.isEnabled)
    }
}

/*
 * Tests the age-gate screen under Robolectric. Each test builds the activity fresh, sets and
 * clicks its views by id, then checks three things: the activity's result code, the onboarding
 * flag and, for the birth year, what the user data repository stored. setUp first signs in
 * anonymously and gives the uid to the repository, so the stored year has a user to belong to.
 * After a click the main looper is idled explicitly, because the work the click posts runs only
 * then.
 */
package com.jalberen.android.prototype.ageGate

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class AgeGateActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        // This runs before anything in the test reads the app context through splitties.
        context.injectAsAppCtx()
        // The task's result is read at once, so this relies on sign-in having completed already; a
        // Task that is not yet complete throws from getResult.
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        App.component.userDataRepository().setUserId(uid)
        idle()
    }

    /**
     * Runs the tasks queued on the main looper up to now, including coroutines dispatched to
     * Dispatchers.Main.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun getStartedSavesTheBirthYearAndPassesTheGate() {
        val activity = Robolectric.buildActivity(AgeGateActivity::class.java).setup().get()
        val binding = activity.window.decorView
        // zip pairs the digits with pickers 0 to 3 by position, so the year the screen should
        // compose is 1, 9, 8, 7, that is 1987.
        listOf(1, 9, 8, 7).zip(
            listOf(com.jalberen.android.prototype.R.id.number_picker0, com.jalberen.android.prototype.R.id.number_picker1,
                com.jalberen.android.prototype.R.id.number_picker2, com.jalberen.android.prototype.R.id.number_picker3)
        ).forEach { (digit, id) -> binding.findViewById<com.shawnlin.numberpicker.NumberPicker>(id).value = digit }
        binding.findViewById<android.view.View>(com.jalberen.android.prototype.R.id.get_started_button).performClick()
        idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(OnboardingPrefs().hasPassedAgeGate)
        // The read is launched on Main, so it makes progress only when the looper is idled on the
        // next line; getCompleted throws if the Deferred has not finished yet, which is why the
        // opt-in is needed and the idle comes first.
        val stored = CoroutineScope(Dispatchers.Main).async {
            App.component.userDataRepository().getUserData<Number>("jalberen_birth_year")
        }
        idle()
        // The value is read as a Number and compared through toInt, so an Int, a Long or a Double
        // holding 1987 all match.
        assertEquals(1987, stored.getCompleted().getOrThrow().toInt())
    }

    @Test
    fun thePickersDigitsAreDrawnInTheHeadingsColourOnTheDarkBackground() {
        val activity = Robolectric.buildActivity(AgeGateActivity::class.java).setup().get()
        val heading = activity.findViewById<android.widget.TextView>(com.jalberen.android.prototype.R.id.textView).currentTextColor
        val picker = activity.findViewById<com.shawnlin.numberpicker.NumberPicker>(com.jalberen.android.prototype.R.id.number_picker3)
        // Both colours sit in one list, so a failing assertion shows both at once.
        assertEquals(listOf(heading, heading), listOf(picker.textColor, picker.selectedTextColor))
    }

    @Test
    fun cancelReturnsCanceledWithoutPassing() {
        val activity = Robolectric.buildActivity(AgeGateActivity::class.java).setup().get()
        activity.window.decorView.findViewById<android.view.View>(com.jalberen.android.prototype.R.id.cancel_button).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(OnboardingPrefs().hasPassedAgeGate)
    }
}

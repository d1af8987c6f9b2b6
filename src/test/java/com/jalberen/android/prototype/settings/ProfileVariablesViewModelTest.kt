/*
 * Checks that choosing a value for a profile variable stores it in the user's preferences and
 * posts AppEvent.RefreshTabs on the event bus. A real preferences DataStore writes to a temporary
 * file. Each asynchronous read runs as a coroutine on the Robolectric main looper, which the test
 * drives by hand until the read completes.
 */
package com.jalberen.android.prototype.settings

import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.jalberen.android.shared.data.UserPreferencesRepository
import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.util.AppEvent
import com.jalberen.android.shared.util.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ProfileVariablesViewModelTest {

    /**
     * Gives each test a fresh directory that is deleted afterwards, so stored preferences never
     * carry over between runs.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Main-dispatcher coroutines only advance when the paused main looper is idled. This loop
     * idles it and sleeps 5 ms to let the IO-side DataStore progress, for up to 5 s. If the job is
     * still running after that, getCompleted throws IllegalStateException and the test fails
     * there.
     */
    private fun <T> Deferred<T>.idleUntilDone(): T {
        val end = System.currentTimeMillis() + 5_000
        while (!isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return getCompleted()
    }

    @Test
    fun aSingleChoiceIsStoredAndTheTabsAreRefreshed() {
        // The DataStore gets its own IO scope with a SupervisorJob, so file writes happen off the
        // main thread and one failed child does not cancel the others.
        val dataStore = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
            File(folder.root, "prefs.preferences_pb")
        }
        val repository = UserPreferencesRepository(dataStore)
        val eventBus = EventBus()
        val red = ProfileVariable.ProfileValue("red", "Red")
        val blue = ProfileVariable.ProfileValue("blue", "Blue")
        val colour = ProfileVariable("colour", "colour_label", "red", listOf(red, blue))
        // Collection starts, and the looper is idled so the collector is running, before the
        // selection is made; first() takes only the first event sent.
        val event = CoroutineScope(Dispatchers.Main).async { eventBus.events.first() }
        shadowOf(Looper.getMainLooper()).idle()

        // Two values are passed for a single-choice variable; the check below shows that only
        // blue, the first one, is stored.
        ProfileVariablesViewModel(repository, eventBus).selectProfileValues(colour, listOf(blue, red))

        assertEquals(AppEvent.RefreshTabs, event.idleUntilDone())
        val stored = CoroutineScope(Dispatchers.Main).async { repository.userPreferencesFlow.first() }.idleUntilDone()
        // The stored list holds exactly this variable, with selectedValue switched from red to
        // blue and its other fields unchanged.
        assertEquals(listOf(colour.copy(selectedValue = blue)), stored.profileVariables)
    }
}

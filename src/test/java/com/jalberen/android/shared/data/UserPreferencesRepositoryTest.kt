/*
 * Runs UserPreferencesRepository over a real Preferences DataStore that writes to a file in a
 * per-test temporary folder. The store runs in its own IO scope, which tearDown cancels. The test
 * checks how the repository keeps selections for each profile variable, and the uid.
 */
package com.jalberen.android.shared.data

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.model.ProfileVariable.ProfileValue
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric: outside its sandbox, coroutines' Android check loads android.os.Build for good.
@RunWith(RobolectricTestRunner::class)
class UserPreferencesRepositoryTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * SupervisorJob keeps one failed child from cancelling the scope the DataStore runs in.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Lazy, so the store is built inside a test, after the TemporaryFolder rule has made its root.
     * The field initializers run before the rule does. The file name must end in "preferences_pb",
     * which PreferenceDataStoreFactory requires.
     */
    private val repository by lazy {
        UserPreferencesRepository(PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "user.preferences_pb") })
    }

    /**
     * Cancelling the scope stops the DataStore before the next test builds a new one.
     */
    @After
    fun tearDown() = scope.cancel()

    private val news = ProfileValue("news", "News")
    private val sport = ProfileValue("sport", "Sport")

    @Test
    fun chosenProfileValuesAreKeptPerVariable() = runBlocking {
        // A single-select variable whose default is "north".
        val region = ProfileVariable("region", "Region", "north", listOf(ProfileValue("north", "North"), ProfileValue("south", "South")))
        val topics = ProfileVariable("topics", "Topics", "", listOf(news, sport), selectMultiple = true)
        // Region is selected first. It is selected again below, replacing this choice.
        repository.selectProfileValue(region, region.values)
        repository.selectProfileValue(topics, listOf(news, sport))
        repository.selectProfileValue(region, listOf(region.values[1]))
        repository.saveUid("u1")

        val prefs = repository.userPreferencesFlow.first()
        assertEquals("u1", prefs.uid)
        // Region was selected before topics, yet it is expected last. So re-selecting a variable
        // moves it after the others.
        assertEquals(listOf("topics", "region"), prefs.profileVariables.map { it.key })
        assertEquals(listOf(news, sport), prefs.profileVariables[0].selectedValues)
        // A single-select variable exposes its one choice as selectedValue; here it is "south",
        // the second value.
        assertEquals(region.values[1], prefs.profileVariables[1].selectedValue)
    }
}

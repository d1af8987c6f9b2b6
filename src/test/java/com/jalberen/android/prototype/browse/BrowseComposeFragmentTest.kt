/*
 * Robolectric tests that host a browse tab in a NavHostFragment built from a one-tab app graph,
 * wait for its view model to leave Loading, then check what the stub backend's rows become. The
 * tests cover the row titles, playing a track row, a track item's measured height, following a
 * Browse resource to a nested browse screen, and the empty state of an unknown endpoint. The
 * backend runs once for the whole class. Each test rebinds WorkManager to its own application
 * before it runs and forgets the library singletons after, and every test reaches its screen
 * through openBrowse.
 */
package com.jalberen.android.prototype.browse

import android.os.Looper
import com.jalberen.android.prototype.app.AppBackend
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.jalberen.android.player.download.awaitInRealTime
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.ui.model.BrowsePlaylistUIModel
import com.jalberen.android.ui.model.BrowseResourceUIModel
import com.jalberen.android.ui.model.BrowseTrackUIModel
import com.jalberen.android.ui.components.BrowseTrackItem
import com.jalberen.android.ui.theme.AppTheme
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseComposeFragmentTest {

    /**
     * Class-wide backend lifetime: started before the first test's application exists and stopped
     * after the last test.
     */
    companion object {
        /** Before any test's application: the app's base URL is read when its graph is built. */
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppBackend.stop()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Robolectric gives each test a fresh application, which is why setUp and tearDown rebind
     * process-wide state to it.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() {
        // WorkManager holds a process-wide instance, so a delegate built from this test's
        // application and its configuration replaces the one a previous test's application left
        // behind.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
    }

    @After
    fun tearDown() = forgetLibrarySingletons()

    /**
     * Advances the paused main looper by 20ms of simulated time, running whatever navigation,
     * fragment and Compose tasks fall due in that window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * The condition is mapped to true or null, so a false result reads as null to awaitInRealTime,
     * which is given 5_000.
     */
    private fun idleUntil(condition: () -> Boolean) = awaitInRealTime(5_000) { condition().takeIf { it } }

    /** A browse tab of the given endpoint, as the tab host's graph gives it. */
    private fun openBrowse(endpointId: String): BrowseComposeFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // Only the BROWSE type, the "Browse" label and the endpoint id matter here; every other
        // argument is null, an empty list or 0.
        val tab = MainTabConfig(MainTabConfig.Type.BROWSE, null, null, null, emptyList(), null, null, "Browse", endpointId, null, 0)
        // Setting the graph navigates to its start destination, and the fragment transaction it
        // causes only runs once the looper is idled below.
        host.navController.graph = AppNavGraph.create(listOf(tab), host.navController)
        idle()
        // The host's primary navigation fragment is the tab's start screen; the cast fails if the
        // graph started on anything other than a browse screen.
        val browse = host.childFragmentManager.primaryNavigationFragment as BrowseComposeFragment
        // Returns as soon as the state is anything but Loading, so a caller must still tell
        // Content from Empty itself.
        idleUntil { browse.viewModel.state.value != BrowseComposeViewModel.State.Loading }
        return browse
    }

    @Test
    fun theBrowseTabShowsTheBackendsRowsWithTheirTitles() {
        // With endpoint "400" the first row is a playlist named "Start here" and the second a
        // track row titled "Sleep better".
        val browse = openBrowse("400")
        val models = (browse.viewModel.state.value as BrowseComposeViewModel.State.Content).models
        assertEquals("Start here", (models[0] as BrowsePlaylistUIModel).playlist.name)
        val sleep = models[1] as BrowseTrackUIModel
        assertEquals("Sleep better", sleep.title)

    }

    @Test
    fun aTrackRowsPlayActionPlaysTheRowFromThatTrack() {
        val browse = openBrowse("401")
        val models = (browse.viewModel.state.value as BrowseComposeViewModel.State.Content).models
        val row = models.filterIsInstance<BrowseTrackUIModel>().first { it.title == "Kids corner" }
        val track = row.tracks.first { it.track.name == "Bedtime Tales for Kids" }

        // Invokes the play action directly with the row, the chosen track and the fragment,
        // without a click.
        PlayTrackAction(row, track, browse)()
        // Playback starts asynchronously, so this waits until the player reports asset 114 as
        // current.
        idleUntil { app.playerManager.playerInfo.value?.currentAsset?.id == 114L }

        val info = app.playerManager.playerInfo.value!!
        assertEquals(114L, info.currentAsset?.id)
        // The queue must hold every non-ebook asset of every track in the row, in row order, so
        // playing one track queues the whole row and starts at that track.
        assertEquals(row.tracks.flatMap { it.track.assets }.filter { !it.isEbook() }.map { it.id }, info.queue.map { it.id })
    }

    @Test
    fun aTrackItemGivenASizeKeepsItToItselfNotItsDuration() {
        val browse = openBrowse("400")
        val row = (browse.viewModel.state.value as BrowseComposeViewModel.State.Content).models.filterIsInstance<BrowseTrackUIModel>().first()
        // The previews' 250dp height, tagged to find the item by
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // The item gets an explicit 250dp height and a test tag, and is hosted in its own
            // ComponentActivity under the app theme.
            AppTheme { BrowseTrackItem(Modifier.height(250.dp).testTag("item"), row.displayMode, row.tracks.first(), listener = BrowseTrackListener(browse)) }
        }
        // Exactly one node in the unmerged tree carries the tag, so the tag stays on the item and
        // is not copied onto its children.
        compose.onAllNodesWithTag("item", useUnmergedTree = true).assertCountEquals(1)
        // The measured height is the 250dp that was given, not a height taken from the track's
        // content.
        compose.onNodeWithTag("item").assertHeightIsEqualTo(250.dp)
    }

    @Test
    fun discoverMoreOpensItsEndpointsRows() {
        val browse = openBrowse("400")
        val models = (browse.viewModel.state.value as BrowseComposeViewModel.State.Content).models
        // single() fails unless exactly one resource row of endpoint "400" has the Browse type;
        // opening it pushes a new browse screen.
        browse.openResource(models.filterIsInstance<BrowseResourceUIModel>().single { it.type == BrowseItem.Type.Browse })
        idle()
        // The nested screen is pushed on the same fragment manager as the first one, so it becomes
        // that manager's primary navigation fragment.
        val more = browse.parentFragmentManager.primaryNavigationFragment as BrowseComposeFragment
        // Waits specifically for Content, because this screen's rows are asserted next.
        idleUntil { more.viewModel.state.value is BrowseComposeViewModel.State.Content }
        val rows = (more.viewModel.state.value as BrowseComposeViewModel.State.Content).models
        assertEquals("Kids corner", rows.filterIsInstance<BrowseTrackUIModel>().last().title)
    }

    @Test
    fun noRowsShowTheEmptyState() {
        val browse = openBrowse("no-such-endpoint")
        // An endpoint the backend doesn't know ends in the Empty state, not in Loading or an
        // error.
        assertEquals(BrowseComposeViewModel.State.Empty, browse.viewModel.state.value)
    }
}

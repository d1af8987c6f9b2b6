/*
 * Drives the search tab under Robolectric, with AppNavGraph building it inside a bare
 * FragmentActivity and AppBackend running for the whole class. Queries and filter choices go in
 * through the same handler objects the search bar and segmented filter use. The tests then check
 * the view model's state, or the texts in the Compose semantics tree for the initial screen.
 * Results arrive from work off the main thread, so the paused main looper is advanced in short
 * steps with real sleeps between them. Each test installs a fresh WorkManager before it runs and
 * calls forgetLibrarySingletons afterwards.
 */
package com.jalberen.android.prototype.search

import android.content.Context
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.AppBackend
import java.time.Duration
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.shared.model.MainTabConfig
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchComposeFragmentTest {

    companion object {
        /** Before any test's application: the app's base URL is read when its graph is built. */
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppBackend.stop()
    }

    /**
     * The application Robolectric creates for the test, cast to App; its WorkManager configuration
     * is used in setUp.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * Set by openSearch; lateinit, so reading it before openSearch runs throws.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // Before each test, makes a WorkManager built from the app's own configuration the
        // singleton delegate, so work the screen enqueues runs against this test's application.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
    }

    @After
    fun tearDown() = forgetLibrarySingletons()

    /**
     * Moves the main looper's clock 20 ms ahead, so posts delayed by up to 20 ms run as well as
     * those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The texts the screen's compose view shows (its semantics tree, as accessibility reads it). */
    private fun Fragment.shownTexts(): List<String> {
        // The ComposeView's first child is the Compose host view, which implements ViewRootForTest
        // and exposes the semantics owner; the cast throws if nothing has been composed yet.
        val owner = (requireView().findViewById<ComposeView>(R.id.compose_view).getChildAt(0) as ViewRootForTest).semanticsOwner
        // Depth first: a node's own Text entries (none if the property is absent), followed by
        // those of its children in tree order.
        fun collect(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { collect(it) }
        // The unmerged root keeps each text on its own node instead of merging it into a clickable
        // parent.
        return collect(owner.unmergedRootSemanticsNode)
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Polls for at most 5 s of wall-clock time and returns quietly on timeout, so the failure
        // shows up in the assertion that follows.
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            // A real sleep gives background threads time to finish between looper steps.
            Thread.sleep(5)
        }
    }

    /** The search tab as the tab host's graph gives it. */
    private fun openSearch(): SearchComposeFragment {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        // commitNow attaches the host synchronously, so its navController exists before the graph
        // is set.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // A single SEARCH tab titled "Search"; with only one tab, its screen is the one the host
        // shows, which the cast at the return relies on.
        val tab = MainTabConfig(MainTabConfig.Type.SEARCH, null, null, null, emptyList(), null, null, "Search", null, null, 1)
        host.navController.graph = AppNavGraph.create(listOf(tab), host.navController)
        idle()
        // NavHostFragment makes the current destination's fragment the primary navigation fragment
        // of its child manager; the cast throws if another screen is shown.
        return host.childFragmentManager.primaryNavigationFragment as SearchComposeFragment
    }

    /** Typing in the search bar: its onQueryChange. */
    private fun type(search: SearchComposeFragment, text: String) {
        // Builds the handler from the view model's query and the fragment, then invokes it with
        // the text, bypassing the Compose text field.
        SetupComposeViewSearchChanged(search.viewModel.query, search)(text)
    }

    private fun SearchComposeFragment.titles(): List<String> =
        (viewModel.state.value as? SearchComposeViewModel.State.Content)?.tracks.orEmpty().map { it.track.name }

    @Test
    fun aQueryListsTheMatchingTracksAndTheFilterNarrowsThem() {
        val search = openSearch()
        type(search, "dara")
        // Results arrive asynchronously, so the test waits for the Content state before reading
        // the titles.
        idleUntil { search.viewModel.state.value is SearchComposeViewModel.State.Content }

        // Compared as a set, so the order of the results is not part of the check.
        assertEquals(setOf("The Quiet Garden", "Bedtime Tales for Kids"), search.titles().toSet())

        // the segmented filter's selection
        SearchSegmentSelected(search)(ContentType.AUDIO)
        // The test waits for the narrowed list itself, because the state is already Content from
        // the first query.
        idleUntil { search.titles() == listOf("Bedtime Tales for Kids") }
        assertEquals(listOf("Bedtime Tales for Kids"), search.titles())
    }

    @Test
    fun aQueryWithNoMatchShowsTheEmptyStateAndClearingEmptiesIt() {
        val search = openSearch()
        // Before any query, the screen's prompt text must appear in the semantics tree.
        idleUntil { "Find something to listen to" in search.shownTexts() }
        assertTrue("Find something to listen to" in search.shownTexts())
        type(search, "zzz")
        // A query matching nothing leads to the Empty state, not to Content with an empty list.
        idleUntil { search.viewModel.state.value == SearchComposeViewModel.State.Empty }

        assertEquals(SearchComposeViewModel.State.Empty, search.viewModel.state.value)

        // the close icon's action
        SetupComposeViewClearResults(search)()
        // Runs the clearing work posted to the main looper.
        idle()
        // Clearing resets the query to "" and the state to Initial, and the fragment stays added
        // instead of being popped.
        assertEquals("", search.viewModel.query.value)
        assertEquals(SearchComposeViewModel.State.Initial, search.viewModel.state.value)
        assertTrue(search.isAdded)
    }
}

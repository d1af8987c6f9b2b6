/*
 * Robolectric tests of the screens opened from the tab graph: a playlist's details opened from the
 * browse tab, the feed tab and its filters, the offline bar on browse and feed, and the browse row
 * that opens the feed. Each test builds a one-tab NavHostFragment with openTab and reads the
 * current screen as the host's primary navigation fragment. The backend runs once for the class,
 * WorkManager is rebound before each test and the library singletons are forgotten after it.
 * Waiting is done by polling with idleUntil, which gives up silently, so the assertion that
 * follows is what reports a timeout.
 */
package com.jalberen.android.prototype.feed

import android.net.ConnectivityManager
import android.os.Looper
import com.jalberen.android.prototype.app.AppBackend
import java.time.Duration
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.browse.BrowseComposeFragment
import com.jalberen.android.prototype.browse.BrowseComposeViewModel
import com.jalberen.android.prototype.connection.ViewConnectionStatus
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.prototype.playlist.PlaylistDetailsComposeFragment
import com.jalberen.android.prototype.playlist.PlaylistDetailsComposeViewModel
import com.jalberen.android.prototype.util.ktx.openPlaylist
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.ui.model.BrowseResourceUIModel
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The screens that browse rows and tab types open: a playlist's tracks, and the feed. */
@RunWith(RobolectricTestRunner::class)
class FeedAndPlaylistScreensTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppBackend.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() {
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
    }

    @After
    fun tearDown() = forgetLibrarySingletons()

    /**
     * Advances the paused main looper by 20ms of simulated time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Alternates looper runs with 5ms real sleeps until the condition holds or 5 seconds pass,
     * then returns without failing.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
    }

    /** The tab host's graph with one tab, and the screen it shows. */
    private fun openTab(type: MainTabConfig.Type, endpointId: String): NavHostFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // Only the type, the "Latest" label and the endpoint id are set; every other argument is
        // null, an empty list or 0.
        val tab = MainTabConfig(type, null, null, null, emptyList(), null, null, "Latest", endpointId, null, 0)
        host.navController.graph = AppNavGraph.create(listOf(tab), host.navController)
        idle()
        return host
    }

    /**
     * Whatever screen the host shows right now; after navigation this is the new screen, so read
     * it again after each move.
     */
    private val NavHostFragment.shown: Fragment get() = childFragmentManager.primaryNavigationFragment!!

    /**
     * The feed's track names while in Content, otherwise an empty list.
     */
    private fun FeedComposeFragment.titles() =
        (viewModel.state.value as? FeedComposeViewModel.State.Content)?.models.orEmpty().map { it.track.name }

    @Test
    fun openingAPlaylistShowsItsTracks() {
        val host = openTab(MainTabConfig.Type.BROWSE, "400")
        // Navigates within the same host to playlist 201, which then becomes the shown screen.
        host.shown.openPlaylist(201)
        idle()
        val playlist = host.shown as PlaylistDetailsComposeFragment
        idleUntil { playlist.viewModel.state.value is PlaylistDetailsComposeViewModel.State.Content }

        val content = playlist.viewModel.state.value as PlaylistDetailsComposeViewModel.State.Content
        // The playlist is "Start here", and its tracks must appear in the playlist's order.
        assertEquals("Start here", content.name)
        assertEquals(
            listOf("Morning Meditation", "Breathing for Beginners", "Yoga Flow Basics", "Bedtime Tales for Kids"),
            content.models.map { it.track.name }
        )
    }

    @Test
    fun theFeedListsItsTracksAndAFilterNarrowsThem() {
        val feed = openTab(MainTabConfig.Type.FEED, "301").shown as FeedComposeFragment
        idleUntil { feed.viewModel.state.value is FeedComposeViewModel.State.Content }

        // newest first, one page, the tracks the user may see
        assertEquals(
            listOf("Bedtime Tales for Kids", "Calm Radio", "Breathing for Beginners", "The Quiet Garden", "Yoga Flow Basics"),
            feed.titles()
        )
        // The filter groups, in order: Type, then Topic.
        assertEquals(listOf("Type", "Topic"), feed.viewModel.filters.value.map { it.group })

        // Toggling "video" narrows the feed to two tracks; the state updates asynchronously, so
        // the titles are polled.
        feed.viewModel.toggleFilter("video")
        idleUntil { feed.titles() == listOf("Breathing for Beginners", "Yoga Flow Basics") }
        assertEquals(listOf("Breathing for Beginners", "Yoga Flow Basics"), feed.titles())
    }

    @Test
    fun theBrowseTabAndTheFeedShowTheOfflineBar() {
        // Two separate activities, each with its own one-tab host: browse on "400" and feed on
        // "301".
        val screens = listOf(openTab(MainTabConfig.Type.BROWSE, "400").shown, openTab(MainTabConfig.Type.FEED, "301").shown)
        // Losing the network through the one ConnectivityManager's callbacks reaches both screens.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        idle()
        val bars = screens.map { it.requireView().findViewById<ViewConnectionStatus>(R.id.connection_status).label }
        // Each label's text, or "null" if the label is hidden, so a hidden bar fails the
        // comparison.
        assertEquals(listOf("No internet connection", "No internet connection"), bars.map { it.text.takeIf { _ -> it.isShown }.toString() })
    }

    @Test
    fun theBrowseFeedRowOpensTheFeed() {
        val host = openTab(MainTabConfig.Type.BROWSE, "400")
        val browse = host.shown as BrowseComposeFragment
        idleUntil { browse.viewModel.state.value is BrowseComposeViewModel.State.Content }
        // The browse row named "Latest" is the resource that leads to the feed.
        val row = (browse.viewModel.state.value as BrowseComposeViewModel.State.Content).models
            .filterIsInstance<BrowseResourceUIModel>().first { it.resource.name == "Latest" }

        // Opening the row navigates within the same host, so host.shown becomes the feed.
        browse.openResource(row)
        idle()
        val feed = host.shown as FeedComposeFragment
        idleUntil { feed.viewModel.state.value is FeedComposeViewModel.State.Content }
        // The feed lists newest first, so its first title is the newest track.
        assertEquals("Bedtime Tales for Kids", feed.titles().first())
    }
}

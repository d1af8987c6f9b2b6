/*
 * Exercises the library tab's sub tabs through LibraryTestHost, which supplies the activity,
 * navigation host, API, looper idling and text waiting, and is closed after each test. Tests
 * either open a sub tab by tapping the tab bar or place chosen fragments as pages with host.pages.
 * They then act through the Compose rule and check the screen's text or the player manager's
 * state. Favourites, followed tags, history items and queue contents are changed through view
 * models, repositories or the player manager, and the tests wait for the screens to reflect each
 * change. The backend runs for the whole class through the host's static start and stop.
 */
package com.jalberen.android.prototype.tabs

import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.auth.FirebaseAuth
import com.jalberen.android.data.datasources.HistoryDataSource
import com.jalberen.android.data.repos.HistoryRepository
import com.jalberen.android.domain.UserProvider
import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.prototype.queue.TrackQueueMoreFragment
import com.jalberen.android.prototype.queue.ViewCenteredTabBar
import com.jalberen.android.prototype.trackDetails.TrackViewModel
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.SubTabConfig
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryTabsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var host: LibraryTestHost

    @Before
    fun setUp() {
        // A new host for each test, built on this test's Compose rule.
        host = LibraryTestHost(compose)
    }

    /**
     * Releases the host after every test, so the next test starts from a fresh one.
     */
    @After
    fun tearDown() = host.close()

    /** The library tab with its sub tab at index chosen, as a tap on the bar's item chooses it. */
    private fun openSubTab(index: Int) = host.navHost().also { nav ->
        (nav.childFragmentManager.primaryNavigationFragment as SubtabsFragment).requireView()
            .findViewById<ViewCenteredTabBar>(R.id.top_tab_bar).getChildAt(index).performClick()
    }

    @Test
    fun theLibraryTabHostsItsSubTabsAndListsAFavouriteAddedElsewhere() {
        val nav = host.navHost()
        val subtabs = nav.childFragmentManager.primaryNavigationFragment as SubtabsFragment
        val bar = subtabs.requireView().findViewById<ViewCenteredTabBar>(R.id.top_tab_bar)
        val pager = subtabs.requireView().findViewById<ViewPager2>(R.id.viewPager)
        // The bar has one child per sub tab, and nine are expected.
        assertEquals(9, bar.childCount)
        // Tapping bar child 5 moves the pager to page 5, whose empty queue heading must then
        // appear.
        bar.getChildAt(5).performClick()
        host.waitForText(host.context.getString(R.string.library_empty_heading_queue))
        assertEquals(5, pager.currentItem)
        bar.getChildAt(0).performClick()
        host.idle()

        // The activity-scoped TrackViewModel is built with the sub tabs' own factory; a favourite
        // toggled here is a change made outside the list, which the list must pick up.
        val trackViewModel = ViewModelProvider(host.activity, subtabs.viewModelFactory)[TrackViewModel::class.java]
        // Track "1" is fetched from the API; runBlocking is needed because the fetch suspends.
        val track = runBlocking { host.api.fetchTrackAsync("1") }
        trackViewModel.toggleFavorite(track)
        host.waitForText("Morning Meditation")
        // A second toggle removes the favourite, and the list returns to its no-bookmarks empty
        // state.
        trackViewModel.toggleFavorite(track)
        host.waitForText("Morning Meditation", present = false)
        host.waitForText(host.context.getString(R.string.li_no_bookmarks_title))
    }

    @Test
    fun aCollectionIsCreatedAndOpened() {
        // Sub tab index 2 is the collection list, which starts empty.
        val nav = openSubTab(2)
        host.waitForText(host.context.getString(R.string.library_empty_heading_collection_list))
        // The create button is found by its content description, the create dialog's heading
        // string.
        compose.onNodeWithContentDescription(host.context.getString(R.string.collectioncreate_heading)).performClick()
        // The name goes into the dialog's only text field.
        compose.onNode(hasSetTextAction()).performTextInput("Road trip")
        compose.onNodeWithText(host.context.getString(R.string.collectioncreate_button)).performClick()
        host.waitForText("Road trip")

        compose.onNodeWithText("Road trip").performClick()
        host.idle()
        // Tapping the new collection navigates to the details route, which takes the collection id
        // as its argument.
        assertEquals("CollectionDetails/{collectionId}", nav.navController.currentDestination?.route)
        host.waitForText("Road trip")
    }

    @Test
    fun theRemoteListShowsItsEndpointsTracks() {
        // A single REMOTE page.
        host.pages(RemoteTracksComposeFragment() to SubTabConfig.Type.REMOTE)
        listOf("Calm Radio", "Deep Sleep Story", "The Quiet Garden").forEach { host.waitForText(it) }
        // The remote list holds only its endpoint's tracks, so "Morning Meditation" must not
        // appear at all.
        assertEquals(0, compose.onAllNodesWithText("Morning Meditation").fetchSemanticsNodes().size)
    }

    @Test
    fun aFollowedTagsTracksAreListedUntilItIsUnfollowed() {
        // The pages are returned in the order given, which the next test relies on when it takes
        // index 1.
        host.pages(
            TagsComposeFragment() to SubTabConfig.Type.ALL_TAGS,
            FollowedTracksComposeFragment() to SubTabConfig.Type.FOLLOWED_TRACKS,
        )
        host.waitForText("Meditation")
        host.waitForText(host.context.getString(R.string.tagged_tracks_empty_heading_nocontent))

        // the tags come in the backend's order: Meditation first
        compose.onAllNodes(isToggleable())[0].performClick()
        // Following Meditation lists its tracks on the followed page.
        host.waitForText("Morning Meditation")
        host.waitForText("Breathing for Beginners")

        // A second tap on the same toggle unfollows the tag, and its tracks leave the list.
        compose.onAllNodes(isToggleable())[0].performClick()
        host.waitForText("Morning Meditation", present = false)
        host.waitForText(host.context.getString(R.string.tagged_tracks_empty_heading_nocontent))
    }

    @Test
    fun aClosedTagsSheetStaysClosedWhenTheFollowedTagsChange() {
        val followed = host.pages(
            TagsComposeFragment() to SubTabConfig.Type.ALL_TAGS,
            FollowedTracksComposeFragment() to SubTabConfig.Type.FOLLOWED_TRACKS,
        )[1] as FollowedTracksComposeFragment
        host.waitForText("Meditation")
        compose.onAllNodes(isToggleable())[0].performClick()
        host.waitForText("Morning Meditation")

        // the row's more button opens its tags sheet, a tap beside the sheet closes it
        val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        // The Button-role node inside the row titled "Morning Meditation" is that row's more
        // button.
        compose.onNode(button and hasAnyAncestor(hasText("Morning Meditation"))).performClick()
        // Every check idles the looper first, because the sheet's state changes run on it;
        // waitUntil throws after 10 s.
        compose.waitUntil(10_000) { host.idle(); followed.modalBottomSheetState.isVisible }
        compose.onNodeWithContentDescription("Close sheet").performClick()
        compose.waitUntil(10_000) { host.idle(); !followed.modalBottomSheetState.isVisible }

        // the tags page's second tag (Sleep) followed: the list changes, the sheet stays closed
        compose.onAllNodes(isToggleable() and hasAnySibling(hasText("Sleep")))[1].performClick()
        // The activity-scoped view model is built through the followed page's factory, so the test
        // reads the same state the page shows.
        val tracks = ViewModelProvider(host.activity, followed.viewModelFactory)[FollowedTracksComposeViewModel::class.java]
        // The test waits until two tags, Meditation and Sleep, are followed.
        compose.waitUntil(10_000) { host.idle(); (tracks.state.value as? FollowedTracksComposeViewModel.State.Content)?.followedTags?.size == 2 }
        // Lets recomposition settle before the check that the sheet stayed hidden.
        compose.waitForIdle()
        assertFalse(followed.modalBottomSheetState.isVisible)
    }

    @Test
    fun theAllTagsFilterKeepsTheMatchingTags() {
        host.pages(TagsComposeFragment() to SubTabConfig.Type.ALL_TAGS)
        host.waitForText("Meditation")
        // the header's search button is the first thing to tap
        compose.onAllNodes(hasClickAction())[0].performClick()
        // "sl" matches Sleep but not Meditation.
        compose.onNode(hasSetTextAction()).performTextInput("sl")
        host.waitForText("Meditation", present = false)
        host.waitForText("Sleep")
    }

    @Test
    fun theHistoryListsAPlayedAssetAndResumesIt() {
        // The history is stored for the user who is currently signed in; !! throws if nobody is.
        val user = UserProvider().apply { userId = FirebaseAuth.getInstance().currentUser!!.uid }
        // played one second of the two, today
        runBlocking { HistoryRepository(HistoryDataSource(user)).addHistoryItem(HistoryItem(1, 101, 2, 1, 0.5f, null, Date(), false)) }
        // Sub tab index 1 is the history list.
        openSubTab(1)
        host.waitForText("Morning Meditation")

        // Matched by substring, because the row's text holds more than the title.
        compose.onNodeWithText("Morning Meditation", substring = true).performClick()
        val player = App.get().playerManager
        // Resuming must play asset 101 from at least 1000 ms, the one second already played.
        compose.waitUntil(10_000) {
            host.idle()
            val info = player.playerInfo.value
            info?.currentAsset?.id == 101L && info.position.currentPosition >= 1000
        }
    }

    @Test
    fun aTrackPlayedNearItsEndIsInTheHistory() {
        // History starts empty.
        openSubTab(1)
        host.waitForText(host.context.getString(R.string.li_no_history__title))
        val player = App.get().playerManager
        val track = runBlocking { host.api.fetchTrackAsync("1") }
        // The asset gets its track set before it is queued.
        player.setQueue(listOf(track.assets.first().also { it.track = track }))
        // Starts asset 101 at 170_000 ms and plays it; the history must then list the track.
        player.jumpToQueueAsset("101", 170_000L)
        player.play()
        host.waitForText("Morning Meditation")
    }

    @Test
    fun theQueueListsWhatPlaysAndItsButtonClearsIt() {
        // Index 0 is the only page given.
        val queue = host.pages(QueueComposeFragment() to SubTabConfig.Type.QUEUE)[0] as QueueComposeFragment
        host.waitForText(host.context.getString(R.string.library_empty_heading_queue))
        // Tracks "1" and "2", each reduced to its first asset with its track set.
        val assets = listOf("1", "2").map { id ->
            val track = runBlocking { host.api.fetchTrackAsync(id) }
            track.assets.first().also { it.track = track }
        }
        queue.playerManager.setQueue(assets)
        // A non-empty queue shows the current heading.
        host.waitForText(host.context.getString(R.string.queue_heading_current))
        host.waitForText("Deep Sleep Story")

        // the clear button is the lowest tappable thing, under the two rows
        val tappable = compose.onAllNodes(hasClickAction())
        // Index of the clickable node with the largest bottom edge in root coordinates; maxBy
        // throws if there are no clickable nodes.
        val lowest = tappable.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.bottom }.index
        tappable[lowest].performClick()
        host.waitForText(host.context.getString(R.string.library_empty_heading_queue))
        // The clear empties the player's queue itself, not only the list on screen.
        assertEquals(0, queue.playerManager.playerInfo.value!!.queue.size)
    }

    @Test
    fun aQueueItemIsRemovedThroughItsMoreSheetButTheCurrentOneOffersNoRemove() {
        val nav = host.navHost()
        // A single QUEUE tab replaces the graph, so the queue screen becomes the host's primary
        // fragment.
        val tab = MainTabConfig(MainTabConfig.Type.QUEUE, null, null, null, emptyList(), null, null, "Queue", null, null, 0)
        nav.navController.graph = AppNavGraph.create(listOf(tab), nav.navController)
        host.idle()
        val queue = nav.childFragmentManager.primaryNavigationFragment as QueueComposeFragment
        val assets = listOf("1", "2").map { id ->
            val track = runBlocking { host.api.fetchTrackAsync(id) }
            track.assets.first().also { it.track = track }
        }
        queue.playerManager.setQueue(assets)
        host.waitForText("Deep Sleep Story")

        fun openMore(name: String): View {
            // The clickable node inside the row whose text contains the name opens that row's
            // TrackQueueMoreFragment in the host's child manager.
            compose.onNode(hasClickAction() and hasAnyAncestor(hasText(name, substring = true))).performClick()
            host.idle()
            // single throws unless exactly one more sheet is open.
            val sheet = nav.childFragmentManager.fragments.filterIsInstance<TrackQueueMoreFragment>().single()
            return sheet.requireView().findViewById(R.id.remove)
        }
        openMore("Deep Sleep Story").performClick()
        host.waitForText("Deep Sleep Story", present = false)
        // Only asset "101" is left, and removing the item also closed its sheet.
        assertEquals(listOf("101"), queue.playerManager.playerInfo.value!!.queue.map { it.id() })
        assertEquals(0, nav.childFragmentManager.fragments.filterIsInstance<TrackQueueMoreFragment>().size)

        // For the current item, "Morning Meditation", the sheet's remove button is hidden.
        assertEquals(View.GONE, openMore("Morning Meditation").visibility)
    }

    /**
     * Static class hooks for JUnit, started and stopped through LibraryTestHost once for all
     * tests.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = LibraryTestHost.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = LibraryTestHost.stop()
    }
}

/*
 * Robolectric tests drive the track details screen and the screens around it (rating, favourite,
 * options sheet, queue item, tag pages) through the running app. Each test starts with a backend
 * started once per class, an anonymous signed-in user with every onboarding flag set, and a
 * launched TabActivity. A test opens a screen by navigation or by a new intent, then polls with
 * waitUntil until text or view model state shows the result. Stored results are read back through
 * repositories built over the same UserProvider. tearDown empties the player queue before closing
 * the host, then resets WorkManager's delegate and the library singletons, so the next test starts
 * from nothing.
 */
package com.jalberen.android.prototype.trackDetails

import android.os.Looper
import com.jalberen.android.player.model.PlaybackState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.onLast
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.prototype.queue.TrackQueueMoreFragment
import com.jalberen.android.shared.model.MainTabConfig
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.jalberen.android.data.datasources.FavoritesDataSource
import com.jalberen.android.data.datasources.HistoryDataSource
import com.jalberen.android.data.datasources.UserDataSource
import com.jalberen.android.data.repos.FavoritesRepository
import com.jalberen.android.data.repos.HistoryRepository
import com.jalberen.android.data.repos.UserRepository
import com.jalberen.android.domain.UserProvider
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.awaitInRealTime
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.app.AppBackend
import com.jalberen.android.prototype.app.AppHost
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.navigation.append
import androidx.navigation.fragment.findNavController
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.jalberen.android.prototype.playerActivity.PlayerActivity
import com.google.firebase.auth.FirebaseAuth
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.prototype.trackDetails.tags.TagDetailsComposeFragment
import com.jalberen.android.prototype.trackDetails.tags.TagsViewModel
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import android.widget.Toast
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.callInstanceMethod

/**
 * The fixed size qualifiers give every test the same layout. The MainLooperToast shadow lets a
 * Toast made on a thread without a looper fall back to the main looper.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [TrackDetailsTest.MainLooperToast::class])
class TrackDetailsTest {

    /**
     * The empty rule has no activity of its own: it finds compose content in whatever activity the
     * host launches. Its waitUntil is what moves the compose clock.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val host = AppHost()
    /**
     * Set in setUp from the anonymous sign-in. Tests build repositories on this user to read what
     * the screens stored.
     */
    private lateinit var user: UserProvider

    /** A user past the onboarding, in the tabs. */
    @Before
    fun setUp() {
        // WorkManager gets a real delegate built from the app's configuration before the app is
        // launched. tearDown sets it back to null.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        // The sign-in task's result is read at once, and its uid becomes the user for the
        // repositories below.
        user = UserProvider().apply { userId = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid }
        // Lets main looper work queued by the sign-in run out before the onboarding flags are
        // written.
        host.settle(quietMs = 200)
        // All four flags are true, so the launch goes straight past the onboarding to the tabs.
        OnboardingPrefs().run { hasSeenCarousel = true; hasPassedAgeGate = true; hasPassedFirestore = true; hasPassedVariables = true }
        // The predicate holds once the top activity is TabActivity. Every test below casts
        // host.top to it.
        host.launch().settle { host.top is TabActivity }
    }

    @After
    fun tearDown() {
        app.playerManager.setQueue(emptyList())
        host.close()
        WorkManagerImpl.setDelegate(null)
        forgetLibrarySingletons()
    }

    /**
     * Looked up on each call rather than kept, because tests replace its graph and read its
     * current child.
     */
    private fun navHost() = (host.top as TabActivity).supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()

    /** The track as the player's info button opens it: TabActivity's "trackId" extra. */
    private fun open(trackId: String): TrackDetailsComposeFragment {
        // onNewIntent is called by reflection with a TabActivity intent carrying the "trackId"
        // extra. That is the same path a new intent to the running activity takes.
        callInstanceMethod<Unit>(host.top, "onNewIntent", from(Intent::class.java, Intent(app, TabActivity::class.java).putExtra("trackId", trackId)))
        // Navigation lands later, so this waits until the nav host's primary child is the details
        // screen and only then returns it.
        waitUntil { navHost().childFragmentManager.primaryNavigationFragment is TrackDetailsComposeFragment }
        return navHost().childFragmentManager.primaryNavigationFragment as TrackDetailsComposeFragment
    }

    /** Compose draws a frame only when the test's clock moves: waitUntil moves it. */
    private fun waitUntil(done: () -> Boolean) = compose.waitUntil(20_000) {
        // Idling the main looper on each poll runs the posted view and main-dispatcher work that
        // moving the compose clock alone would not run.
        shadowOf(Looper.getMainLooper()).idle()
        done()
    }

    /**
     * The texts are matched by containment, so a title inside a longer string also counts.
     */
    private fun waitForText(text: String) = waitUntil { host.texts().any { it.contains(text) } }

    /**
     * Null while the view model is in any state but Content. Callers poll until it is not null.
     */
    private fun content(details: TrackDetailsComposeFragment) = details.viewModel.state.value as? TrackDetailComposeViewModel.State.Content

    /**
     * The play label comes from the ui module's resources, not this module's R.
     */
    private val play get() = app.getString(com.jalberen.android.ui.R.string.player_button_play)

    @Test
    fun aTrackShowsItsHeaderItsAssetButtonAndItsTabsAndBackReturnsToTheTab() {
        open("2")
        // The narrator, the title, both tab labels and a section heading are each waited for in
        // turn.
        listOf("Ben Okafor", "Deep Sleep Story", app.getString(R.string.trackdetails_tab_metadata), app.getString(R.string.trackdetails_tab_secondary_assets), "About the narrator").forEach(::waitForText)
        waitForText(app.getString(com.jalberen.android.ui.R.string.player_button_play))

        (host.top as TabActivity).onBackPressedDispatcher.onBackPressed()
        // A quiet period of 300 ms lets the back navigation finish before the stack is inspected.
        host.settle(quietMs = 300)
        val tabs = host.top as TabActivity
        // Only checks that the details screen is no longer the primary child, whatever replaced
        // it.
        assertTrue(tabs.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first().childFragmentManager.primaryNavigationFragment !is TrackDetailsComposeFragment)
        // the closed page's tab listener went with its view
        assertEquals(emptyList<Any>(), ReflectionHelpers.getField<List<Any>>(tabs, "pageListeners"))
    }

    @Test
    fun aRatingIsStoredAndShownAgain() {
        val details = open("1")
        waitForText("Morning Meditation")

        // as the top bar's star opens it
        details.findNavController().navigate(append(NavRoute.Rating, "1"))
        // runCatching turns a failed assertExists into false, so the poll repeats until the rating
        // sheet's button is drawn.
        waitUntil { runCatching { compose.onNodeWithText(app.getString(R.string.details_rating_button)).assertExists() }.isSuccess }
        // The stars are the clickable children of the heading's parent. Index 3 is the fourth
        // star, which gives the rating of 4 checked below.
        val stars = compose.onNodeWithText(app.getString(R.string.details_rating_heading)).onParent().onChildren().filter(hasClickAction())
        stars[3].performClick()
        compose.onNodeWithText(app.getString(R.string.details_rating_button)).performClick()

        // Read through its own repository, so the check does not depend on the screen's state.
        val ratings = UserRepository(UserDataSource(user))
        // The stored value is checked first, then the view model's copy, so both the write and its
        // return to the screen are covered.
        waitUntil { runBlocking { ratings.getRating("1").rating } == 4 }
        waitUntil { (details.viewModel.state.value as? TrackDetailComposeViewModel.State.Content)?.model?.rating?.rating == 4 }
    }

    @Test
    fun thePrimaryAssetButtonPlaysItsAssetAndOpensThePlayer() {
        // track 10 is free (a new user may play it); its audio 114 comes with the picture book 115
        open("10")
        waitForText(play)
        compose.onNodeWithText(play).performClick()
        // Polls until the player's current asset is the audio 114.
        waitUntil { app.playerManager.playerInfo.value?.currentAsset?.id == 114L }
        // a new track opens the full player
        host.settle { host.top is PlayerActivity }
        // the book is not queued
        assertEquals(listOf(114L), app.playerManager.playbackQueue.queue.map { it.id })
        // the audio plays (not through the compose rule: its idling runs the buffering animation's clock
        // ahead of the loader)
        val info = awaitInRealTime(20_000, { app.playerManager.playerInfo.value }) {
            // Stops on either playing or an error, so a failure shows up in the assertion below
            // rather than as a timeout.
            app.playerManager.playerInfo.value?.takeIf { it.playbackState == PlaybackState.PLAYING || it.playbackError != null }
        }
        // The error itself is the assertion message, so a failure prints what went wrong.
        assertEquals(info.playbackError?.cause?.toString(), null, info.playbackError)

        // a pause holds when the connection drops and comes back
        app.playerManager.pause()
        // Idling lets the pause reach playerInfo before the connection changes.
        shadowOf(Looper.getMainLooper()).idle()
        // The connectivity LiveData of the player activity now on top. Setting its value directly
        // stands for the connection dropping and coming back.
        val connectivity = (host.top as PlayerActivity).connectivityLD
        connectivity.value = ConnectivityLiveData.Model(isConnected = false)
        connectivity.value = ConnectivityLiveData.Model(isConnected = true)
        shadowOf(Looper.getMainLooper()).idle()
        // isPlayRequested stays false, so coming back online does not resume a paused player.
        assertFalse(app.playerManager.playerInfo.value!!.isPlayRequested)
    }

    @Test
    fun aFavouriteToggledIsStoredAndShownAgain() {
        val details = open("1")
        // Waits for Content because the toggle below needs the model's track.
        waitUntil { content(details) != null }
        // what the screen's track listener does for the favourite
        TrackListener(details).onToggleFavorite(content(details)!!.model.track)

        val favourites = FavoritesRepository(FavoritesDataSource(user))
        // The favourite is looked up by the number 1, while the screen was opened with the string
        // "1".
        waitUntil { runBlocking { favourites.getFavorite(1) } != null }
        // The view model has to pick the change up as well, not only the store.
        waitUntil { content(details)?.model?.isFavorite == true }
    }

    @Test
    fun markingPlayedInTheOptionsSheetReachesTheHistory() {
        val details = open("1")
        waitForText(play)
        // the primary asset's "more" button, next to its play button
        val clickable = compose.onAllNodes(hasClickAction())
        // Finds the play button among all clickable nodes by its Text semantics. The next
        // clickable node in tree order is taken as its more button.
        val playIndex = clickable.fetchSemanticsNodes().indexOfFirst { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == play }
        }
        clickable[playIndex + 1].performClick()
        // The sheet has to be fully expanded before its label can be clicked.
        waitUntil { details.modalBottomSheetState.currentValue == ModalBottomSheetValue.Expanded }

        compose.onNodeWithText(app.getString(R.string.trackdetails_label_mark_played)).performClick()
        val history = HistoryRepository(HistoryDataSource(user))
        // Polls the stored history item for asset 101 until it is finished.
        waitUntil { runBlocking { history.getHistoryItem(101) }?.isFinished == true }
        // finishedAssets holds asset ids as strings, hence "101".
        waitUntil { content(details)?.model?.finishedAssets?.contains("101") == true }

        // a download event for the asset, as its downloader posts it, keeps it played
        (AssetDownloadHelper.downloadChanged as MutableLiveData).postValue(AssetDownloadHelper.AssetDownload("101", AssetDownloadHelper.State.QUEUED, 0, contentLength = 0, downloadType = "hls-url"))
        // Waits until the options view model has taken in the posted download event.
        waitUntil { details.assetOptionsViewModel.getState().value?.download != null }
        // The asset stays finished after a download state for it arrives.
        assertTrue(details.assetOptionsViewModel.getState().value!!.isFinished)
    }

    @Test
    fun theDetailsOfAQueueItemOpenItsTrack() {
        // The first asset gets its track set before it is queued, so the queue item can show the
        // track's title.
        val track = runBlocking { App.component.contentRepository().getTrack("5") }!!
        app.playerManager.setQueue(listOf(track.assets.first().also { it.track = track }))
        // the queue as a tab of its own (the library's other pages keep their spinners going)
        val tab = MainTabConfig(MainTabConfig.Type.QUEUE, null, null, null, emptyList(), null, null, "Queue", null, null, 0)
        // A graph with a single QUEUE tab makes the queue the start screen.
        navHost().navController.graph = AppNavGraph.create(listOf(tab), navHost().navController)
        waitForText("Breathing for Beginners")
        // the item's more button, tapped as clickText taps (a compose test action waits for an idle
        // screen, which the playing queue does not always give)
        host.click("in the item") { node -> node.parent?.config?.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith("Breathing for Beginners") } }
        // The more button adds TrackQueueMoreFragment as a child of the nav host.
        waitUntil { navHost().childFragmentManager.fragments.any { it is TrackQueueMoreFragment } }
        // The sheet's info view is clicked directly on the fragment's view.
        navHost().childFragmentManager.fragments.first { it is TrackQueueMoreFragment }.requireView().findViewById<View>(R.id.info).performClick()
        // Done when the details screen has loaded Content for track 5.
        waitUntil { (navHost().childFragmentManager.primaryNavigationFragment as? TrackDetailsComposeFragment)?.let(::content)?.model?.track?.id == "5" }
    }

    /** Taps the bell of the tag page titled [tag] (after its close button) and waits until the followed tags are stored. */
    private fun followOnTagPage(tag: String, stored: List<String>) {
        // A title is a text node with no click action, so chips carrying the same tag text are
        // left out. Among the clickables beside the title, the last one is taken.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(tag) and !hasClickAction())).onLast().performClick()
        val userData = UserRepository(UserDataSource(user))
        // The first emission of the followed tags is compared with the whole expected list, order
        // included.
        waitUntil { runBlocking { userData.getUserData<List<String>>(FOLLOWED_TAGS).first() } == stored }
    }

    @Test
    fun aFollowFromATagsPageAddsToTheFollowedTags() {
        // "stories" is stored first, so the expected ["stories", "sleep"] shows the new tag added
        // after the one already there.
        runBlocking { UserRepository(UserDataSource(user)).setUserData(FOLLOWED_TAGS, listOf("stories")) }
        // The name argument "Sleep" becomes the page title that followOnTagPage matches.
        navHost().navController.navigate("Tags/sleep?name=Sleep")
        waitForText("Deep Sleep Story")
        followOnTagPage("Sleep", listOf("stories", "sleep"))
    }

    @Test
    fun aTagPageKeepsTheTagChosenByItsChipWhenItComesBack() {
        navHost().navController.navigate("Tags/kids?name=Kids")
        waitForText("Bedtime Tales for Kids")
        // the Stories chip of its track
        host.clickText("Stories")
        waitForText("Deep Sleep Story")
        host.clickText("Deep Sleep Story")
        // Opening a track from the chip's list puts the details screen on top.
        waitUntil { navHost().childFragmentManager.primaryNavigationFragment is TrackDetailsComposeFragment }
        // Popping returns to the tag page, whose chosen chip is checked below.
        navHost().navController.popBackStack()
        waitForText("The Quiet Garden")
        // the title, above the list
        assertEquals("Stories", host.texts().first())

        // a follow stored meanwhile: the page's lists that follow are all the chosen tag's (3 tracks)
        val page = navHost().childFragmentManager.primaryNavigationFragment as TagDetailsComposeFragment
        // A thread-safe list, because the unconfined collector appends on whatever thread resumes
        // it while the test thread reads.
        val lists = CopyOnWriteArrayList<Int>()
        // Unconfined runs the collector at once in the calling thread, so the current state is
        // recorded before the write below.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch {
            // The provider is given the page itself as owner and the page's factory. Each Data
            // state adds its list size.
            ViewModelProvider(page, page.viewModelFactory)[TagsViewModel::class.java].state.collect { (it as? TagsViewModel.State.Data)?.let { lists += it.data.size } }
        }
        // Writing the followed tags makes the page emit again.
        runBlocking { UserRepository(UserDataSource(user)).setUserData(FOLLOWED_TAGS, listOf("kids")) }
        // Polls until at least two Data lists have arrived.
        waitUntil { lists.size >= 2 }
        // The pause gives any later emission time to arrive, so an extra list would fail the
        // equality below.
        Thread.sleep(500)
        watch.cancel()
        // Exactly two lists, both with the chosen tag's 3 tracks, not the newly followed tag's.
        assertEquals(listOf(3, 3), lists)
    }

    /**
     * The compose test runs effects unconfined: the options sheet's toast, made after its history
     * write, comes on the IO thread instead of the main thread as in the app; it gets the main looper.
     */
    @Implements(Toast::class)
    class MainLooperToast : ShadowToast() {
        /**
         * The looper passed in wins, then the calling thread's, then the main one. A toast made on
         * a thread without a looper therefore gets the main looper.
         */
        @Implementation
        protected fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
    }

    companion object {
        /**
         * The user data key the tag pages and these tests share for the followed tags.
         */
        private const val FOLLOWED_TAGS = "jalberen_followed_tags"

        /**
         * One backend serves the whole class, started before any test builds screens.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() = AppBackend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = AppBackend.stop()
    }
}

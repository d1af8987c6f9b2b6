/*
 * End-to-end tests of the app's start, onboarding and tab screens, run through AppHost as Android
 * would run the activities, against the backend that AppBackend keeps running for the whole class.
 * Each test sets its own sign-in and OnboardingPrefs state first. Most tests then launch the
 * manifest's launcher and settle until a condition holds, such as a given activity on top or the
 * bottom bar's labels equal to backendTabs. Views are clicked directly; Compose content is reached
 * through the compose rule or host.click. setUp gives each test its own WorkManager, and tearDown
 * closes the host's activities and drops that WorkManager.
 */
package com.jalberen.android.prototype.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.jalberen.android.prototype.work.DataWipingWorker
import java.util.UUID
import java.util.concurrent.Executors
import androidx.work.impl.WorkManagerImpl
import com.firebase.ui.auth.SignInActivity
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.ageGate.AgeGateActivity
import com.jalberen.android.prototype.carousel.CarouselActivity
import com.jalberen.android.prototype.firestoreVariable.FirestoreVariableActivity
import com.jalberen.android.prototype.firestoreVariable.ProfileVariableActivity
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.playerActivity.PlayerActivity
import com.jalberen.android.prototype.queue.ViewCenteredTabBar
import com.jalberen.android.prototype.settings.SettingsFragment
import com.jalberen.android.prototype.splash.SplashActivity
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.jalberen.android.prototype.tabs.SubtabsFragment
import com.jalberen.android.prototype.trackDetails.TrackDetailsComposeFragment
import com.jalberen.android.prototype.trackDetails.TrackViewModel
import com.jalberen.android.prototype.util.title
import com.jalberen.android.prototype.video.VideoPlayerActivity
import com.jalberen.android.stub.backend.Backend
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The opt-in is needed for Deferred.getCompleted, which is used to read values fetched on Main.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {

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
     * The rule launches no activity of its own; its node finders and waits act on the Compose
     * content of the activities the host has started.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * JUnit makes a new instance for each test, so each test gets its own host and activity stack.
     */
    private val host = AppHost()
    /**
     * These are the tab titles the backend configures, in bottom-bar order. Menu index 2 is
     * therefore Library and index 3 is Settings.
     */
    private val backendTabs = listOf("Browse", "Search", "Library", "Settings")

    @Before
    fun setUp() {
        // WorkManager keeps its first instance for the process: give this application its own
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
    }

    /** Later tests get neither this test's activities (their compositions) nor its WorkManager. */
    @After
    fun tearDown() {
        // Activities are destroyed top first before the WorkManager delegate is cleared.
        host.close()
        WorkManagerImpl.setDelegate(null)
    }

    private fun tabLabels(): List<String> {
        // While the top is not a TabActivity, or the bar has no items yet, this is empty. A check
        // of tabLabels() == backendTabs therefore holds only once the configured tabs are shown.
        val tabs = host.top as? TabActivity ?: return emptyList()
        val menu = tabs.findViewById<BottomNavigationView>(R.id.bottom_nav).menu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    /** A signed-in user; with passed, one who has passed the other onboarding screens too. */
    private fun signedInUser(passed: Boolean = false): String {
        // The task's result is read at once, so sign-in must already be complete here; an
        // unfinished Task throws.
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        // A short settle runs what the sign-in posted to the main looper before the test goes on.
        host.settle(quietMs = 200)
        // The flags are written before launch, so the start routing sees them on its first read.
        if (passed) OnboardingPrefs().run {
            hasSeenCarousel = true
            hasPassedAgeGate = true
            hasPassedFirestore = true
            hasPassedVariables = true
        }
        return uid
    }

    @Test
    fun aSignedInUserGoesFromTheStartToTheTabsTheBackendConfigures() {
        signedInUser(passed = true)
        // settle with a predicate throws after its 20 s timeout if the labels never match, and
        // names the top activity and its texts.
        host.launch().settle { tabLabels() == backendTabs }
        assertTrue(host.texts().containsAll(backendTabs))
        assertTrue(OnboardingPrefs().hasFinishedOnboarding)
    }

    @Test
    fun aNewUserGoesThroughEveryOnboardingScreenInOrderToTheTabs() {
        host.launch()
        val carousel = host.top as CarouselActivity
        // one dot for each of the config's two slides, the current one told apart
        val dots = carousel.findViewById<ViewGroup>(R.id.position)
        // There are two dots: the first has alpha 1 (current), the second 0.5.
        assertEquals(listOf(1f, 0.5f), (0 until dots.childCount).map { dots.getChildAt(it).alpha })
        carousel.findViewById<View>(R.id.button).performClick()
        host.settle()
        // the carousel's two background video players are released with it
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), host.mediaPlayers.map { it.state })

        val signIn = host.top as SignInActivity
        signIn.window.decorView.findViewWithTag<EditText>(SignInActivity.TAG_EMAIL).setText("ann@example.com")
        signIn.window.decorView.findViewWithTag<View>(SignInActivity.TAG_SIGN_IN).performClick()
        // the paywall comes later (a delayed paywall): the age gate is next
        host.settle { host.top is AgeGateActivity }
        // No picker is set, so the screen's default year is submitted.
        host.top!!.findViewById<View>(R.id.get_started_button).performClick()

        host.settle { host.top is FirestoreVariableActivity }
        assertEquals("What should we call you?", host.top!!.findViewById<TextView>(R.id.heading).text.toString())
        host.top!!.findViewById<EditText>(R.id.input).setText("Ann")
        host.top!!.findViewById<View>(R.id.button_continue).performClick()

        // The terms screen is again a FirestoreVariableActivity, so the wait is for its accept
        // button rather than for the class.
        host.settle { (host.top as? FirestoreVariableActivity)?.findViewById<View>(R.id.button_accept) != null }
        val accept = host.top!!.findViewById<View>(R.id.button_accept)
        // the terms fit the screen: nothing to scroll, they can be accepted
        assertTrue(accept.isEnabled)
        accept.performClick()

        host.settle { host.top is ProfileVariableActivity }
        compose.onNodeWithText("Dutch").performClick()
        compose.onNodeWithText("French").performClick()
        // Continue takes the choice as last composed
        compose.waitForIdle()
        host.clickText("Continue")

        host.settle { tabLabels() == backendTabs }
        // both languages are kept: the settings show how many
        host.top!!.findViewById<BottomNavigationView>(R.id.bottom_nav).run { selectedItemId = menu.getItem(3).itemId }
        // waitUntil repeats the block, settling the host briefly each time, until Language is
        // shown or 10 s pass.
        compose.waitUntil(10_000) { host.settle(quietMs = 100); "Language" in host.texts() }
        assertTrue("2" in host.texts())
        assertEquals("ann@example.com", FirebaseAuth.getInstance().currentUser?.email)
        assertTrue(OnboardingPrefs().hasFinishedOnboarding)
        val user = App.component.userDataRepository()
        // Both reads run in one coroutine on Main: the nickname, or null if its read failed, and
        // whether terms_accepted could be read as a Long.
        val stored = CoroutineScope(Dispatchers.Main).async { user.getUserData<String>("nickname").getOrNull() to user.getUserData<Long>("terms_accepted").isSuccess }
        // Settling runs the looper, so the Deferred has completed before getCompleted.
        host.settle(quietMs = 300)
        assertEquals("Ann" to true, stored.getCompleted())

        // a second start goes straight to the tabs
        host.launch().settle { tabLabels() == backendTabs }
    }

    @Test
    fun cancellingAnOnboardingScreenSignsOutAndStartsTheOnboardingAgain() {
        signedInUser()
        // With the carousel and age gate marked as passed, launch lands on
        // FirestoreVariableActivity.
        OnboardingPrefs().run { hasSeenCarousel = true; hasPassedAgeGate = true }
        host.launch().settle { host.top is FirestoreVariableActivity }
        host.top!!.findViewById<View>(R.id.cancel_btn).performClick()

        host.settle { host.top is CarouselActivity }
        // A null currentUser means the cancel signed the user out.
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun signingOutWipesTheDataAndReturnsToTheStart() {
        signedInUser(passed = true)
        host.launch().settle { tabLabels() == backendTabs }

        // Sign-out is requested through the repository, not through any screen.
        App.component.authRepository().requestSignOut()
        // the onboarding again, from its first screen
        host.settle { host.top is CarouselActivity }
        assertFalse(OnboardingPrefs().hasFinishedOnboarding)
        // get blocks until WorkManager answers; exactly one unique work named DataWipingWorker
        // must be recorded.
        val wipe = WorkManager.getInstance(app).getWorkInfosForUniqueWork("DataWipingWorker").get()
        assertEquals(1, wipe.size)
    }

    @Test
    fun theMiniPlayerShowsThePlayingAssetAndOpensItsPlayer() {
        signedInUser(passed = true)
        host.launch().settle { tabLabels() == backendTabs }
        val content = App.component.contentRepository()
        // first throws if track 1 has no audio asset.
        val audio = runBlocking { content.getTrack("1") }!!.let { t -> t.assets.first { it.isAudio() }.also { it.track = t } }
        app.playerManager.setQueue(listOf(audio))
        host.settle(quietMs = 300)
        val tabs = host.top as TabActivity
        val mini = tabs.findViewById<View>(R.id.small_player)
        assertEquals(View.VISIBLE, mini.visibility)
        assertTrue(audio.title() in host.texts())

        mini.performClick()
        host.settle { host.top is PlayerActivity }
        // its info button: the running tab host shows the track's page
        host.top!!.findViewById<View>(R.id.info).performClick()
        // The same TabActivity instance (===) must be back on top, with the track page as its nav
        // host's current fragment.
        host.settle { host.top === tabs && tabs.supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager.primaryNavigationFragment is TrackDetailsComposeFragment }
        mini.performClick()
        host.settle { host.top is PlayerActivity }
        (host.top as PlayerActivity).onBackPressedDispatcher.onBackPressed()
        host.settle { host.top is TabActivity }

        val video = runBlocking { content.getTrack("3") }!!.assets.first { it.isVideo() }
        app.playerManager.setQueue(listOf(video))
        host.settle(quietMs = 300)
        mini.performClick()
        host.settle { host.top is VideoPlayerActivity }
        // The queue is emptied before the test ends.
        app.playerManager.setQueue(emptyList())
    }

    @Test
    fun theLibrarysSettingsActionOpensTheSettingsTabThenTheLibraryTabShowsTheLibraryWhoseRowsOpenTheirTracks() {
        signedInUser(passed = true)
        host.launch().settle { tabLabels() == backendTabs }
        val tabs = host.top as TabActivity
        val bar = tabs.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // This returns the nav host's current destination fragment.
        fun page() = tabs.supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager.primaryNavigationFragment
        bar.selectedItemId = bar.menu.getItem(2).itemId
        host.settle { page() is SubtabsFragment }
        // The library page's top-right action opens the settings page.
        page()!!.requireView().findViewById<View>(R.id.top_action_right).performClick()
        host.settle { page() is SettingsFragment }
        // Selecting Library again must leave settings and show the library's subtabs.
        bar.selectedItemId = bar.menu.getItem(2).itemId
        host.settle { page() is SubtabsFragment }

        val track = runBlocking { App.component.contentRepository().getTrack("1") }!!
        // The ViewModel comes from the fragment's own factory, scoped to the tab activity, and is
        // used to mark track 1 as a favourite.
        ViewModelProvider(tabs, (page() as SubtabsFragment).viewModelFactory)[TrackViewModel::class.java].toggleFavorite(track)
        // a favourite's and a remote track's row tapped at its left edge (not on its names or
        // actions): the player rules open the track's details, nothing plays
        for ((subTab, name) in listOf(0 to "Morning Meditation", 6 to "Calm Radio")) {
            // Subtabs 0 and 6 are the ones that list the two named rows.
            page()!!.requireView().findViewById<ViewCenteredTabBar>(R.id.top_tab_bar).getChildAt(subTab).performClick()
            compose.waitUntil(10_000) { host.settle(quietMs = 100); name in host.texts() }
            // The tap goes to the text node's parent (the row), 1 px right of its left edge's
            // centre, so it lands inside the row but off its texts.
            compose.onNodeWithText(name).onParent().performTouchInput { click(centerLeft + Offset(1f, 0f)) }
            host.settle { page() is TrackDetailsComposeFragment }
            // With no current asset, nothing started playing.
            assertEquals(null, app.playerManager.playerInfo.value?.currentAsset)
            tabs.onBackPressedDispatcher.onBackPressed()
            host.settle { page() is SubtabsFragment }
        }
    }

    @Test
    fun theSignOutWipeRemovesTheStoredContent() {
        val content = App.component.contentRepository()
        // The first read fetches track 2 from the backend while it is running.
        assertEquals("2", runBlocking { content.getTrack("2") }?.id)
        val port = AppBackend.backend.port()
        // The port is kept so that the backend can be restarted on it, since the base URL set
        // before the class points at that port.
        AppBackend.backend.stop()
        // offline, the stored copy
        assertEquals("2", runBlocking { content.getTrack("2") }?.id)

        val executor = Executors.newSingleThreadExecutor()
        // The parameters are built by hand to run the worker outside WorkManager; its progress and
        // foreground updaters throw if they are called.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0, executor,
            WorkManagerTaskExecutor(executor), app.workManagerConfiguration.workerFactory,
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }
        )
        val worker = app.workManagerConfiguration.workerFactory
            .createWorkerWithDefaultFallback(app, DataWipingWorker::class.java.name, params) as DataWipingWorker
        // doWork runs on the executor's thread, and get waits for its result.
        assertEquals(ListenableWorker.Result.success(), executor.submit(worker::doWork).get())

        // After the wipe, the offline read finds nothing.
        assertEquals(null, runBlocking { content.getTrack("2") })
        // The backend is restarted on the same port, so the class's AppBackend.stop has a running
        // backend to stop.
        AppBackend.backend = Backend.start(port)
    }

    @Test
    fun anEmptyFirstFetchShowsTheOfflineBarAndIsRetriedWhenTheConnectionIsBack() {
        signedInUser()
        OnboardingPrefs().hasFinishedOnboarding = true
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // No active network, and the backend is stopped below, so the first fetch comes back
        // empty.
        connectivity.setActiveNetworkInfo(null)
        val port = AppBackend.backend.port()
        AppBackend.backend.stop()

        host.launch().settle { host.top is TabActivity }
        host.settle(quietMs = 500)
        // The tab host is on top but has no tabs.
        assertEquals(emptyList<String>(), tabLabels())
        assertEquals(View.VISIBLE, host.top!!.findViewById<View>(R.id.offline).visibility)
        // a track's page asked for meanwhile (as the full player's info button asks): the tab host, with no tabs yet, carries on
        host.top!!.startActivity(Intent(app, TabActivity::class.java).putExtra("trackId", "1"))
        host.settle(quietMs = 200)

        AppBackend.backend = Backend.start(port)
        // A connected Wi-Fi network is reported again.
        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        // The registered network callbacks are told that a network is available, and the tabs are
        // then expected to load.
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        host.settle { tabLabels() == backendTabs }
        assertEquals(View.GONE, host.top!!.findViewById<View>(R.id.offline).visibility)
    }

    @Test
    fun theContentFollowsThePermissionsInTheUsersFirestoreDocument() {
        val uid = signedInUser()
        val content = App.component.contentRepository()
        // The helper lists the names of the browse items for id "400" that carry a playlist.
        fun playlists() = runBlocking { content.getBrowseItems("400").getOrThrow().mapNotNull { it.playlist?.name } }
        assertFalse("Members only" in playlists())

        // The write is not awaited here; the settle below lets it and the refresh run.
        Firebase.firestore.collection("users").document(uid).set(mapOf("jalberen_permissions" to listOf("premium")))
        // refreshPermissions is launched on Main and runs during the settle on the next line.
        CoroutineScope(Dispatchers.Main).launch { App.component.authRepository().refreshPermissions() }
        host.settle(quietMs = 300)
        assertTrue("Members only" in playlists())
    }
}

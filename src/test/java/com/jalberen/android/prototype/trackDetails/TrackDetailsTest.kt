package com.jalberen.android.prototype.trackDetails

import android.os.Looper
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.filter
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
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.app.AppBackend
import com.jalberen.android.prototype.app.AppHost
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.navigation.append
import androidx.navigation.fragment.findNavController
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.google.firebase.auth.FirebaseAuth
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import org.robolectric.util.ReflectionHelpers.callInstanceMethod

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [TrackDetailsTest.MainLooperToast::class])
class TrackDetailsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val host = AppHost()
    private lateinit var user: UserProvider

    /** A user past the onboarding, in the tabs. */
    @Before
    fun setUp() {
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        user = UserProvider().apply { userId = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid }
        host.settle(quietMs = 200)
        OnboardingPrefs().run { hasSeenCarousel = true; hasPassedAgeGate = true; hasPassedFirestore = true; hasPassedVariables = true }
        host.launch().settle { host.top is TabActivity }
    }

    @After
    fun tearDown() {
        app.playerManager.setQueue(emptyList())
        host.close()
        WorkManagerImpl.setDelegate(null)
        forgetLibrarySingletons()
    }

    /** The track as the player's info button opens it: TabActivity's "trackId" extra. */
    private fun open(trackId: String): TrackDetailsComposeFragment {
        val tabs = host.top as TabActivity
        callInstanceMethod<Unit>(tabs, "onNewIntent", from(Intent::class.java, Intent(app, TabActivity::class.java).putExtra("trackId", trackId)))
        waitUntil { tabs.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
            .childFragmentManager.primaryNavigationFragment is TrackDetailsComposeFragment }
        return tabs.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
            .childFragmentManager.primaryNavigationFragment as TrackDetailsComposeFragment
    }

    /** Compose draws a frame only when the test's clock moves: waitUntil moves it. */
    private fun waitUntil(done: () -> Boolean) = compose.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        done()
    }

    private fun waitForText(text: String) = waitUntil { host.texts().any { it.contains(text) } }

    private fun content(details: TrackDetailsComposeFragment) = details.viewModel.state.value as? TrackDetailComposeViewModel.State.Content

    private val play get() = app.getString(com.jalberen.android.ui.R.string.player_button_play)

    @Test
    fun aTrackShowsItsHeaderItsAssetButtonAndItsTabsAndBackReturnsToTheTab() {
        open("2")
        listOf("Ben Okafor", "Deep Sleep Story", app.getString(R.string.trackdetails_tab_metadata), app.getString(R.string.trackdetails_tab_secondary_assets), "About the narrator").forEach(::waitForText)
        waitForText(app.getString(com.jalberen.android.ui.R.string.player_button_play))

        (host.top as TabActivity).onBackPressedDispatcher.onBackPressed()
        host.settle(quietMs = 300)
        val tabs = host.top as TabActivity
        assertTrue(tabs.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first().childFragmentManager.primaryNavigationFragment !is TrackDetailsComposeFragment)
    }

    @Test
    fun aRatingIsStoredAndShownAgain() {
        val details = open("1")
        waitForText("Morning Meditation")

        // as the top bar's star opens it
        details.findNavController().navigate(append(NavRoute.Rating, "1"))
        waitUntil { runCatching { compose.onNodeWithText(app.getString(R.string.details_rating_button)).assertExists() }.isSuccess }
        val stars = compose.onNodeWithText(app.getString(R.string.details_rating_heading)).onParent().onChildren().filter(hasClickAction())
        stars[3].performClick()
        compose.onNodeWithText(app.getString(R.string.details_rating_button)).performClick()

        val ratings = UserRepository(UserDataSource(user))
        waitUntil { runBlocking { ratings.getRating("1").rating } == 4 }
        waitUntil { (details.viewModel.state.value as? TrackDetailComposeViewModel.State.Content)?.model?.rating?.rating == 4 }
    }

    @Test
    fun thePrimaryAssetButtonPlaysItsAsset() {
        // track 1 is free: the paywall lets a new user play it
        open("1")
        waitForText(play)
        compose.onNodeWithText(play).performClick()
        waitUntil { app.playerManager.playerInfo.value?.currentAsset?.id == 101L }
    }

    @Test
    fun aFavouriteToggledIsStoredAndShownAgain() {
        val details = open("1")
        waitUntil { content(details) != null }
        // what the screen's track listener does for the favourite
        TrackListener(details).onToggleFavorite(content(details)!!.model.track)

        val favourites = FavoritesRepository(FavoritesDataSource(user))
        waitUntil { runBlocking { favourites.getFavorite(1) } != null }
        waitUntil { content(details)?.model?.isFavorite == true }
    }

    @Test
    fun markingPlayedInTheOptionsSheetReachesTheHistory() {
        val details = open("1")
        waitForText(play)
        // the primary asset's "more" button, next to its play button
        val clickable = compose.onAllNodes(hasClickAction())
        val playIndex = clickable.fetchSemanticsNodes().indexOfFirst { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == play }
        }
        clickable[playIndex + 1].performClick()
        waitUntil { details.modalBottomSheetState.currentValue == ModalBottomSheetValue.Expanded }

        compose.onNodeWithText(app.getString(R.string.trackdetails_label_mark_played)).performClick()
        val history = HistoryRepository(HistoryDataSource(user))
        waitUntil { runBlocking { history.getHistoryItem(101) }?.isFinished == true }
        waitUntil { content(details)?.model?.finishedAssets?.contains("101") == true }
    }

    /**
     * The compose test runs effects unconfined: the options sheet's toast, made after its history
     * write, comes on the IO thread instead of the main thread as in the app; it gets the main looper.
     */
    @Implements(Toast::class)
    class MainLooperToast : ShadowToast() {
        @Implementation
        protected fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = AppBackend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = AppBackend.stop()
    }
}

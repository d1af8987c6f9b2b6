/*
 * Robolectric tests of PlayerActivity's screens, which drive the app's real player manager.
 * AppBackend runs once per class to serve content and streams. Before each test, the user signs in
 * anonymously and a two-track audio queue is loaded until it is paused and 180 000 ms long; then
 * the activity and its NavHostFragment are built. Tests click views in the host's current
 * fragment, idle the main looper, and read manager.playerInfo. Where the player changes state off
 * the main thread, waitUntil polls in real time. tearDown empties the queue on the shared manager.
 */
package com.jalberen.android.prototype.player

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.player.download.asset
import com.jalberen.android.player.download.awaitInRealTime
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.RepeatMode
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.app.AppBackend
import com.jalberen.android.prototype.playRate.PlayRatePickerFragment
import com.jalberen.android.prototype.playerActivity.PlayerActivity
import com.jalberen.android.prototype.sleepTimer.SleepTimerDialog
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.jalberen.android.prototype.util.title
import com.jalberen.android.prototype.video.VideoPlayerActivity
import com.jalberen.android.shared.util.AppEvent
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class PlayerFragmentTest {

    companion object {
        /** Before any test's application: the app's base URL is read when its graph is built. */
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppBackend.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * A getter, so each use reads the app's current playerManager rather than a copy taken at
     * construction.
     */
    private val manager get() = app.playerManager
    private lateinit var controller: ActivityController<PlayerActivity>
    private lateinit var activity: PlayerActivity
    private lateinit var host: NavHostFragment

    @Before
    fun setUp() {
        ApplicationProvider.getApplicationContext<Context>().injectAsAppCtx()
        // the stream urls are asked for a signed-in user
        App.component.authRepository()
        FirebaseAuth.getInstance().signInAnonymously()
        // Lets sign-in callbacks posted to the main looper run before the queue asks for stream
        // URLs.
        idle()
        manager.setQueue(listOf(audioOf("1"), audioOf("2")))
        // Position checks later assume this state: a loaded, paused first asset with a length of
        // exactly 3 minutes.
        waitUntil { manager.playerInfo.value?.let { it.playbackState == PlaybackState.PAUSED && it.position.contentLength == 180_000L } == true }
        // setup() resumes the activity, so the host's start destination is showing when the tests
        // click.
        controller = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        activity = controller.get()
        host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        idle()
    }

    @After
    fun tearDown() = manager.setQueue(emptyList())

    /**
     * Loads the track by id, takes its first audio asset and sets the asset's track back to it.
     * The !! fails if the track is missing, and first throws if the track has no audio asset.
     */
    private fun audioOf(trackId: String): Asset = runBlocking { App.component.contentRepository().getTrack(trackId) }!!
        .let { track -> track.assets.first { it.isAudio() }.also { it.track = track } }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * takeIf maps false to null, so only a true result from done ends the wait.
     */
    private fun waitUntil(done: () -> Boolean) = awaitInRealTime(state = { manager.playerInfo.value }) { done().takeIf { it } }

    /**
     * Looks only inside the host's view, so ids resolve in whichever fragment the host is showing
     * now.
     */
    private fun <T : View> view(id: Int): T = host.requireView().findViewById(id)

    private fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /**
     * Re-reads the latest player info on each use; the !! fails while the manager has none.
     */
    private val info get() = manager.playerInfo.value!!

    @Test
    fun itsButtonsDriveThePlayer() {
        assertEquals(info.currentAsset!!.title(), view<TextView>(R.id.title).text.toString())

        click(R.id.play_pause)
        assertTrue(info.isPlayRequested)
        click(R.id.play_pause)
        assertFalse(info.isPlayRequested)

        // the seek bar's 50 steps: 25 is half of the 3-minute asset
        val seek = view<SeekBar>(R.id.position_seek)
        val seekListener = shadowOf(seek).onSeekBarChangeListener
        // The shadow's listener is called by hand so the seek runs as a user's drag would, from
        // start tracking to stop tracking.
        seekListener.onStartTrackingTouch(seek)
        seek.progress = 25
        seekListener.onStopTrackingTouch(seek)
        idle()
        // 25 of 50 steps × 180 000 ms = 90 000 ms.
        assertEquals(90_000L, info.position.currentPosition)

        // skips: 30 s forward, 15 s back
        click(R.id.skip_forward)
        // 90 000 + 30 000 = 120 000 ms.
        assertEquals(120_000L, info.position.currentPosition)
        click(R.id.skip_backward)
        // 120 000 − 15 000 = 105 000 ms.
        assertEquals(105_000L, info.position.currentPosition)

        click(R.id.skip_next)
        // Moving through the queue completes asynchronously, so the test waits instead of
        // asserting at once.
        waitUntil { info.queueIndex == 1 }
        click(R.id.skip_previous)
        waitUntil { info.queueIndex == 0 }

        click(R.id.shuffle)
        assertTrue(info.isShuffleModeOn)
        // From the default, each click steps the repeat mode on: first REPEAT, then REPEAT_ONCE.
        click(R.id.repeat)
        assertEquals(RepeatMode.REPEAT, info.repeatMode)
        click(R.id.repeat)
        assertEquals(RepeatMode.REPEAT_ONCE, info.repeatMode)
    }

    @Test
    fun itsOtherButtonsOpenTheSleepTimerThePlayRatesTheTrackAndClose() {
        click(R.id.snooze)
        // Both pickers open as children of the host's fragment manager, and popping the nav back
        // stack closes each before the next click.
        assertTrue(host.childFragmentManager.fragments.any { it is SleepTimerDialog })
        host.navController.popBackStack()
        idle()
        click(R.id.playback_rate)
        assertTrue(host.childFragmentManager.fragments.any { it is PlayRatePickerFragment })
        host.navController.popBackStack()
        idle()

        click(R.id.info)
        // Takes the intent the info click started, so its target class and trackId extra can be
        // checked.
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(TabActivity::class.java.name, details.component!!.className)
        assertEquals(info.currentAsset!!.track!!.id, details.getStringExtra("trackId"))

        click(R.id.down)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun carModeShowsTheAssetAndItsButtonsDriveThePlayer() {
        click(R.id.car_mode)
        assertEquals(R.id.playerCarModeFragment, host.navController.currentDestination!!.id)
        val asset = info.currentAsset!!
        assertEquals(asset.title(), view<TextView>(R.id.title).text.toString())
        assertEquals(asset.track!!.creator, view<TextView>(R.id.subtitle).text.toString())
        // The label matches the 30 s forward skip.
        assertEquals("30", view<TextView>(R.id.skip_forward_label).text.toString())

        click(R.id.play_toggle)
        assertTrue(info.isPlayRequested)
        click(R.id.play_toggle)
        assertFalse(info.isPlayRequested)
        // The position is read only once the player has stopped, so the skip is measured from a
        // position that no longer moves.
        waitUntil { info.playbackState == PlaybackState.PAUSED }
        val paused = info.position.currentPosition
        click(R.id.skip_forward)
        val forward = info.position.currentPosition
        // 30 s on from where the player stopped, a few ms after the position shown
        assertEquals(paused + 30_000.0, forward.toDouble(), 100.0)
        click(R.id.skip_backward)
        // Skipping back from a paused position is exact: 15 000 ms less.
        assertEquals(forward - 15_000L, info.position.currentPosition)

        click(R.id.close)
        assertEquals(R.id.playerFragment, host.navController.currentDestination!!.id)
    }

    @Test
    fun nextOntoAVideoOpensOneVideoPlayer() {
        // Track 5's first video asset is queued after track 1's audio, so skip_next moves onto a
        // video.
        val video = runBlocking { App.component.contentRepository().getTrack("5") }!!.assets.first { it.isVideo() }
        manager.setQueue(listOf(audioOf("1"), video))
        click(R.id.play_pause)
        click(R.id.skip_next)
        // each state of the video's loading reaches the finishing player
        waitUntil { info.currentAsset?.id == 108L && info.playbackState == PlaybackState.PLAYING }
        // Drains every started intent until none is left, so the check also fails if more than one
        // VideoPlayerActivity was started.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(VideoPlayerActivity::class.java.name), started)
    }

    @Test
    fun theSleepTimersLabelCountsDownAndShowsWhenItPausedPlayback() {
        click(R.id.play_pause)
        manager.startSleepTimer(3)
        // the clock of playing media runs no faster than real time: a short timer
        waitUntil { view<TextView>(R.id.snooze).text.toString() == "-00:02" }
        waitUntil { view<TextView>(R.id.snooze).text.toString() == activity.getString(R.string.sleeptime_alert) }
        assertFalse(info.isPlayRequested)
    }

    @Test
    fun aSnippetTrackQueuedWhileThePlayerIsStoppedStartsNoSnippet() {
        // The screen is paused and stopped before the queue changes, so the snippet's player sees
        // the new track only in the background.
        controller.pause().stop()
        // track 3's audio comes with a video snippet
        manager.setQueue(listOf(audioOf("3")))
        waitUntil { info.currentAsset?.id == 105L && info.playbackState == PlaybackState.PAUSED }
        // the snippet's player takes up no uri until the screen shows again
        assertNull(ViewModelProvider(activity)[PlayerViewModel::class.java].loopingSnippetLD.value?.uri)
    }

    @Test
    fun theEndOfAnAssetWithNoTrackLeavesTheNextEndReported() {
        // The collector runs on Dispatchers.Unconfined, so it can append from the thread that
        // emits while the test thread reads; a copy-on-write list keeps this safe.
        val finished = CopyOnWriteArrayList<String>()
        // Unconfined starts the collection at once, so it is subscribed before either asset plays.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch {
            activity.eventBus.events.collect { if (it is AppEvent.AssetFinished) finished += it.trackId }
        }
        // the backend's asset alone has no track
        for (asset in listOf(AppBackend.backend.asset("1"), audioOf("2"))) {
            manager.setQueue(listOf(asset))
            // Seeking to 1 s before the 180 000 ms end lets each asset finish quickly.
            manager.seekTo(179_000L)
            manager.play()
            waitUntil { info.currentAsset?.id == asset.id && info.playbackState == PlaybackState.FINISHED }
            // the history's collector takes the end in
            val settled = System.currentTimeMillis() + 300
            waitUntil { System.currentTimeMillis() > settled }
        }
        waitUntil { "2" in finished }
        watch.cancel()
        // distinct ignores repeated reports, so the check is that "2" is the only track id
        // reported and that the trackless asset added none.
        assertEquals(listOf("2"), finished.distinct())
    }
}

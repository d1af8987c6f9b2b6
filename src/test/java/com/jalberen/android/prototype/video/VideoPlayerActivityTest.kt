/*
 * One test opens VideoPlayerActivity over a queue that holds only track 3's video asset. It checks
 * the title and the playback controls, then picks 1.50x in the play rate picker. It ends by
 * checking the player's rate and that the picker is gone.
 */
package com.jalberen.android.prototype.video

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.app.AppBackend
import com.jalberen.android.prototype.playRate.PlayRatePickerFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VideoPlayerActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppBackend.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theVideoPlayerShowsTheVideoAndSetsAPlayRatePickedInItsPicker() {
        val manager = app.playerManager
        // The track's first video asset, so any audio assets are left out.
        val video = runBlocking { App.component.contentRepository().getTrack("3") }!!.assets.first { it.isVideo() }
        manager.setQueue(listOf(video))
        idle()
        // The activity is built after the queue is set and idled, so it shows the current asset.
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java).setup().get()
        idle()
        assertTrue(activity.findViewById<TextView>(R.id.title).text.contains("Yoga Flow Basics"))
        listOf(R.id.play_button, R.id.skip_backward, R.id.skip_forward, R.id.seekbar, R.id.playback_rate).forEach {
            assertEquals(View.VISIBLE, activity.findViewById<View>(it).visibility)
        }

        activity.findViewById<View>(R.id.playback_rate).performClick()
        idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("PlayRatePickerFragment") as PlayRatePickerFragment
        val list = picker.requireView().findViewById<RecyclerView>(R.id.play_rate_list)
        // The list is measured and laid out by hand, 1000 px wide and at most 20000 px tall.
        // Without a layout it has no child rows to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, list.measuredHeight)
        // The row to click is picked by its label text among the rows laid out.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.label).text == "1.50x" }
        row.performClick()
        // Moving the looper clock 300 ms lets delayed work run, including the picker's dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertEquals(1.5f, manager.playerInfo.value!!.playbackRate)
        // Either the picker is being removed or it is already detached.
        assertTrue(picker.isRemoving || !picker.isAdded)
        // Empties the queue so the video does not keep playing into later tests.
        manager.setQueue(emptyList())
    }
}

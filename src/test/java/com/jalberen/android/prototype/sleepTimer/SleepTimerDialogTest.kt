/*
 * Checks the sleep timer dialog shown over a bare FragmentActivity. It covers the dialog's first
 * and last rows, that a chosen row starts the player's sleep timer once and then closes the dialog
 * after a short delay, and that the cancel row stops a running timer. It also checks that a pick
 * made just before the activity stops still removes both this dialog and a play-rate sheet. The
 * timer is read through the activity-scoped PlayerViewModel, and list rows are laid out by hand so
 * their view holders exist.
 */
package com.jalberen.android.prototype.sleepTimer

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.playRate.PlayRatePickerFragment
import com.jalberen.android.prototype.player.PlayerViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class SleepTimerDialogTest {

    /**
     * Kept so a test can later drive the activity through pause and stop.
     */
    private lateinit var controller: ActivityController<FragmentActivity>
    private lateinit var activity: FragmentActivity
    private lateinit var dialog: SleepTimerDialog

    @Before
    fun setUp() {
        ApplicationProvider.getApplicationContext<Context>().injectAsAppCtx()
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity = controller.get()
        dialog = SleepTimerDialog.newInstance()
        // show commits asynchronously, so the idle that follows is what creates the dialog's view.
        dialog.show(activity.supportFragmentManager, "sleep")
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Looks the list up again on each read.
     */
    private val rows: RecyclerView get() = dialog.requireView().findViewById(R.id.sleep_time_list)

    private fun row(index: Int, list: RecyclerView = rows): TextView {
        // Robolectric lays nothing out by itself. Measuring and laying out into 1080 by 4000 makes
        // the list bind its rows, and the !! below fails if the row at the index is still unbound.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        // Returns the row's label; its parent is the clickable row view that the tests tap.
        return list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById(R.id.label)
    }

    /**
     * The activity-scoped PlayerViewModel, created on first request; its playerManager holds the
     * sleep timer state.
     */
    private val manager get() = ViewModelProvider(activity)[PlayerViewModel::class.java].playerManager

    @Test
    fun choosingAnOptionStartsTheTimerAndClosesTheDialog() {
        // The first row reads "1 minutes", and the last row is the cancel button.
        assertEquals("1 minutes", row(0).text)
        assertEquals(activity.getString(R.string.sleeptimer_button_cancel), row(rows.adapter!!.itemCount - 1).text)

        (row(2).parent as android.view.View).performClick()
        // a second tap before the dialog closes starts nothing
        (row(0).parent as android.view.View).performClick()
        // Runs what both taps posted.
        idle()
        val timer = manager.playerInfo.value!!.sleepTimer
        assertTrue(timer.isEnabled)
        // The third row (index 2) sets 600 seconds, so the later tap on the first row changed
        // nothing.
        assertEquals(600, timer.seconds)

        // The dialog closes after a delay; advancing the clock 250 ms runs that delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun theCancelRowClearsARunningTimer() {
        // Starts a 300-second timer so that there is one to cancel.
        manager.startSleepTimer(300)
        (row(rows.adapter!!.itemCount - 1).parent as android.view.View).performClick()
        idle()
        assertFalse(manager.playerInfo.value!!.sleepTimer.isEnabled)
    }

    @Test
    fun aPickRightBeforeTheAppGoesToTheBackgroundStillClosesTheSheets() {
        // A second sheet is shown on the same fragment manager, stacked over the dialog.
        val rates = PlayRatePickerFragment().also { it.show(activity.supportFragmentManager, "rates") }
        idle()
        (row(2).parent as android.view.View).performClick()
        (row(0, rates.requireView().findViewById(R.id.play_rate_list)).parent as android.view.View).performClick()
        // Takes the activity through pause and stop to saved state before the delayed closes run,
        // a point after which the fragment manager refuses ordinary commits; both sheets must
        // still be gone afterwards.
        controller.pause().stop().saveInstanceState(Bundle())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertFalse(dialog.isAdded)
        assertFalse(rates.isAdded)
    }
}

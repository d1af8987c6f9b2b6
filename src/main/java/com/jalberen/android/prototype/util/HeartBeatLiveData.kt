/*
 * Emits an Event on the main thread on each period boundary counted from periodStart, while
 * observers are active and isStarted is true. onActive resets that origin and schedules a tick.
 * Each tick reschedules itself before setting value, and onInactive cancels the pending tick.
 */
package com.jalberen.android.prototype.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.shared.util.Event
import timber.log.Timber

class HeartBeatLiveData(private val periodMillis: Long) : MutableLiveData<Event<Unit>>() {

    var isStarted: Boolean = true
        set(value) {
            field = value
            postNextTick()
        }

    private var periodStart: Long = System.currentTimeMillis()
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val tickRunnable = Runnable {
        if (isStarted && hasActiveObservers()) {
            postNextTick()
            value = Event(Unit)
        }
    }

    override fun onInactive() {
        handler.removeCallbacks(tickRunnable)
        Timber.i("stopping the posting of updates")
    }

    override fun onActive() {
        Timber.i("starting the posting of updates")
        restart()
    }

    // Schedules the next tick on the next period boundary counted from periodStart
    private fun postNextTick() {
        val elapsed = System.currentTimeMillis() - periodStart
        // With periodMillis 1000 and elapsed 2300, delay is 3000 - 2300 = 700; at exactly 2000 it
        // waits a full 1000.
        val delay = (elapsed / periodMillis + 1) * periodMillis - elapsed
        handler.removeCallbacks(tickRunnable)
        handler.postDelayed(tickRunnable, delay)
    }

    fun restart() {
        periodStart = System.currentTimeMillis()
        postNextTick()
    }
}

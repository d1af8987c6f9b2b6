/*
 * Decides whether the player controls are shown and publishes each decision as a Model through
 * showingLD. The controls start shown. While a snippet is available, a tap toggles them and any
 * other interaction restarts the auto-hide delay, which runs on the main looper. Without a
 * snippet, a tap only shows them and no hide is scheduled.
 */
package com.jalberen.android.prototype.player.loopingSnippet

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.prototype.R

class ControlsShowingHelper(val resources: Resources) {
    data class Model(val show: Boolean)

    /**
     * Holds a value from init onward, which the non-null assertions in onTapped and onInteracted
     * rely on; it is written with setValue, so callers must be on the main thread.
     */
    val showingLD = MutableLiveData<Model>()
    private val handler = Handler(Looper.getMainLooper())
    private var isHidingScheduled = false
    private var hasSnippet = false

    private val millisDelay = resources.getInteger(R.integer.player_looping_snipped_overlay_disappear_delay)
    private val hidingRunnable = Runnable {
        showingLD.value = Model(false)
    }

    init {
        showingLD.value = Model(true)
    }

    fun onTapped() {
        clearHiding()
        val model = showingLD.value!!
        if (!hasSnippet) {
            if (!model.show) {
                showingLD.value = Model(true)
            }
            return
        }
        (!model.show).let(::Model).also {
            showingLD.value = it
            if (it.show) {
                scheduleHiding()
            }
        }
    }

    fun onSnippetAvailabilityChange(available: Boolean) {
        clearHiding()
        hasSnippet = available
        // A newly available snippet hides the controls at once; losing it brings them back, with
        // any pending hide dropped.
        if (available) {
            showingLD.value = Model(false)
        } else {
            showingLD.value = Model(true)
        }
    }

    fun onInteracted() {
        val model = showingLD.value!!
        if (!model.show) {
            showingLD.value = Model(true)
            scheduleHiding()
        } else if (isHidingScheduled) {
            clearHiding()
            scheduleHiding()
        }
    }

    private fun scheduleHiding() {
        handler.postDelayed(hidingRunnable, millisDelay.toLong())
        isHidingScheduled = true
    }

    private fun clearHiding() {
        isHidingScheduled = false
        handler.removeCallbacks(hidingRunnable)
    }

}

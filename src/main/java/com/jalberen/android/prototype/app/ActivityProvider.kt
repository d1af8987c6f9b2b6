/*
 * Keeps a weak reference to the activity that last passed through create, start or resume, so any
 * caller can read the foreground activity without keeping it alive. Pause, stop and state saving
 * leave it as it is. Destroying that same activity clears it.
 */
package com.jalberen.android.prototype.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * The activity most recently created, started or resumed, until it is destroyed. The Application
 * registers it with registerActivityLifecycleCallbacks.
 */
object ActivityProvider : Application.ActivityLifecycleCallbacks {

    /**
     * A weak reference lets a finished activity be garbage-collected; currentActivity then reads
     * null.
     */
    private var current: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = current?.get()

    private fun setCurrent(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = setCurrent(activity)

    override fun onActivityStarted(activity: Activity) = setCurrent(activity)

    override fun onActivityResumed(activity: Activity) = setCurrent(activity)

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Compared by identity: if A opens B and A is destroyed afterwards, B stays current.
        if (currentActivity === activity) current = null
    }
}

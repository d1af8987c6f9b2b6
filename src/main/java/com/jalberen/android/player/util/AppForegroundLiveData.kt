/*
 * Counts started activities through lifecycle callbacks registered on the Application at
 * construction. A start adds the activity and sets true; a stop removes it and sets false once
 * none remain. Values are set, not posted, so the callbacks must arrive on the main thread.
 */
package com.jalberen.android.player.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData

/**
 * True while at least one of the app's activities is started.
 */
class AppForegroundLiveData(context: Context) : LiveData<Boolean>(false) {

    /**
     * A set, so a repeated start stores an activity once; one activity stopping keeps the value
     * true while another is still started.
     */
    private val startedActivities = mutableSetOf<Activity>()

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities.add(activity)
                // Checked first so observers get no repeated value.
                if (value != true) value = true
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities.remove(activity)
                if (startedActivities.isEmpty() && value != false) value = false
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}

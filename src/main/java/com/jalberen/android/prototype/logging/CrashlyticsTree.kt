/*
 * Forwards each Timber log call to Firebase Crashlytics as a breadcrumb message, and also records
 * the throwable as a non-fatal report when the priority is error or higher and a throwable is
 * present.
 */
package com.jalberen.android.prototype.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // log more elaborate info for exceptions.
        if (priority >= Log.ERROR && t != null) {
            crashlytics.log(message)
            crashlytics.recordException(t)
        } else {
            // Tag and priority are dropped, so lower-priority calls and errors without a throwable
            // only leave the message text.
            crashlytics.log(message)
        }
    }
}

package com.jalberen.android.prototype.logging

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.io.File

/** One test in its own class (and JVM): Crashlytics keeps the files of the first application it was started with. */
@RunWith(RobolectricTestRunner::class)
class CrashlyticsTreeTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aLoggedErrorIsRecordedByCrashlyticsThroughTheAppsTree() {
        Timber.e(IllegalStateException("reader broke"), "while opening a book")

        // Crashlytics keeps each non-fatal as an event file of the open session until it sends it,
        // written by its own worker, which may wait long on a busy machine (the app's start may log
        // errors of its own before this one)
        val end = System.currentTimeMillis() + 60_000
        var recorded = false
        while (!recorded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            recorded = File(context.filesDir, ".crashlytics.v3").walk()
                .any { it.name.startsWith("event") && it.readText().contains("reader broke") }
        }
        assertEquals(true, recorded)
    }
}

package com.jalberen.android.prototype.fcm

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.jalberen.android.prototype.app.App
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import splitties.init.injectAsAppCtx
import timber.log.Timber
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackgroundPartsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        context.injectAsAppCtx()
        // WorkManager keeps its first instance for the process: give this application its own
        val app = context as App
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        FirebaseAuth.getInstance().signOut()
        idle()
    }

    /** The next test's application gets its own FirebaseApp (and Crashlytics writing to its files). */
    @After
    fun tearDown() {
        WorkManagerImpl.setDelegate(null)
        FirebaseApp.clearInstancesForTest()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> idleUntil(read: () -> T?, timeoutMs: Long = 10_000, done: (T?) -> Boolean): T? {
        val end = System.currentTimeMillis() + timeoutMs
        var value = read()
        while (!done(value) && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
            value = read()
        }
        return value
    }

    @Test
    fun aNewTokenIsUploadedToTheUsersTokenList() {
        // WorkManager runs work only in the app's default process; Robolectric's has no name
        ShadowApplication.setProcessName(context.packageName)
        context.applicationInfo.processName = context.packageName
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        idle()

        Robolectric.setupService(FCMService::class.java).onNewToken("token-1")

        val user = Firebase.firestore.collection("users").document(uid)
        val tokens = idleUntil({ user.get().takeIf { it.isComplete }?.result?.get("jalberen_fcm_tokens") }) { it != null }
        assertEquals(listOf("token-1"), tokens)
    }

    @Test
    fun aLoggedErrorIsRecordedByCrashlyticsThroughTheAppsTree() {
        Timber.e(IllegalStateException("reader broke"), "while opening a book")

        // Crashlytics keeps each non-fatal as an event file of the open session until it sends it
        // (written by Crashlytics' own worker, which may wait long on a busy machine)
        val events = idleUntil({ File(context.filesDir, ".crashlytics.v3").walk().filter { it.name.startsWith("event") }.toList() }, 60_000) { !it.isNullOrEmpty() }
        assertEquals(true, events!!.any { it.readText().contains("reader broke") })
    }
}

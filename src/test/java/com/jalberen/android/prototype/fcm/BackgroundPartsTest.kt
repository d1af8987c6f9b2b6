/*
 * Checks that FCMService.onNewToken stores a new token in the signed-in user's Firestore document
 * under the jalberen_fcm_tokens field. setUp binds WorkManager to this test's application and
 * signs out. The test gives the process the package name so WorkManager runs work, signs in
 * anonymously, hands the service a token, and polls Firestore until the field appears. tearDown
 * clears the WorkManager delegate.
 */
package com.jalberen.android.prototype.fcm

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.jalberen.android.prototype.app.App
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

@RunWith(RobolectricTestRunner::class)
class BackgroundPartsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        context.injectAsAppCtx()
        // WorkManager keeps its first instance for the process: give this application its own
        val app = context as App
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        // Signs out any user a previous test left signed in, so the test starts from no user.
        FirebaseAuth.getInstance().signOut()
        idle()
    }

    @After
    fun tearDown() = WorkManagerImpl.setDelegate(null)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls read, running the main looper and sleeping 20ms between reads, until done accepts the
     * value or 10 seconds pass; the last value is returned either way, so the caller's assertion
     * reports a timeout.
     */
    private fun <T> idleUntil(read: () -> T?, done: (T?) -> Boolean): T? {
        val end = System.currentTimeMillis() + 10_000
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
        // The uid of the anonymous user whose document should receive the token.
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        idle()

        Robolectric.setupService(FCMService::class.java).onNewToken("token-1")

        val user = Firebase.firestore.collection("users").document(uid)
        // A new get() is issued on every poll; a task that hasn't completed reads as null, so
        // polling goes on until a completed read holds the field.
        val tokens = idleUntil({ user.get().takeIf { it.isComplete }?.result?.get("jalberen_fcm_tokens") }) { it != null }
        assertEquals(listOf("token-1"), tokens)
    }
}

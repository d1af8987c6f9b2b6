/*
 * Drives JalberenMediaService's media session the way the system would, over PlayerFixture's
 * manager and backend. The test queues one audio asset, creates the service and reads its private
 * MediaSessionCompat by reflection. It sends onPlay through systemSends and waits until both the
 * manager and the session report playing. It then checks the player notification's title and
 * actions, and that a refresh posts a new notification. Finally it sends onPause, waits for paused
 * on both sides and destroys the service; the fixture is closed after each test.
 */
package com.jalberen.android.player.player

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.session.MediaSession
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.RepeatMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JalberenMediaServiceTest {

    /**
     * One fixture per test instance; it starts a backend and a manager that close must release.
     */
    private val fx = PlayerFixture()

    @After
    fun close() = fx.close()

    @Test
    fun theSessionAnswersPlayAndPauseAndTheNotificationShowsTheAsset() {
        fx.manager.setQueue(listOf(fx.audioOf("1")))
        fx.manager.setRepeatMode(RepeatMode.REPEAT_ONCE)
        val service = Robolectric.buildService(JalberenMediaService::class.java).create()
        // The session is a private field, so reflection is the only way to reach it.
        val session = JalberenMediaService::class.java.getDeclaredField("session")
            .apply { isAccessible = true }.get(service.get()) as MediaSessionCompat

        systemSends(session, "onPlay")
        fx.waitUntil { fx.info.playbackState == PlaybackState.PLAYING }
        // The manager's state and the session's playback state are updated separately, so each is
        // awaited.
        fx.waitUntil { session.controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        val notificationManager = fx.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(notificationManager).getNotification(NotificationHelper.ID_NOTIFICATION_PLAYER)
        assertEquals("Morning Meditation", notification.extras.getString(Notification.EXTRA_TITLE))
        // Titles in the order the notification lists its actions while playing.
        assertEquals(listOf("Previous", "Skip back", "Pause", "Skip forward", "Next"), notification.actions.map { it.title })
        // a refresh the provider asks for posts the notification anew
        fx.manager.notificationProvider.requestNotificationRefresh()
        // A different Notification object under the same id shows that the refresh posted again.
        assertNotSame(notification, shadowOf(notificationManager).getNotification(NotificationHelper.ID_NOTIFICATION_PLAYER))

        systemSends(session, "onPause")
        fx.waitUntil { fx.info.playbackState == PlaybackState.PAUSED }
        fx.waitUntil { session.controller.playbackState?.state == PlaybackStateCompat.STATE_PAUSED }
        // Destroying the service ends it before the fixture clears the queue.
        service.destroy()
    }

    /**
     * What the system does with a controller's command: Robolectric routes no controller to a
     * session, so the command goes to the session's callback stub, as the system's would.
     */
    private fun systemSends(session: MediaSessionCompat, command: String) {
        // The platform MediaSession behind the compat session keeps its callback stub in the
        // private mCbStub field.
        val stub = MediaSession::class.java.getDeclaredField("mCbStub")
            .apply { isAccessible = true }.get(session.mediaSession as MediaSession)
        // The stub's method named by command takes a caller package name and two ints; it is
        // invoked as if a controller had sent the command.
        stub.javaClass.getMethod(command, String::class.java, Int::class.java, Int::class.java)
            .invoke(stub, "com.example.controller", 1, 1)
    }
}

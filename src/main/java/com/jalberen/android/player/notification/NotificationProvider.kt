/*
 * Base class for notification builders. The player connects a provider by setting
 * doNotificationRefresh, and requestNotificationRefresh passes a token through that callback. When
 * the callback is null, the request is logged and dropped.
 */
package com.jalberen.android.player.notification

import android.app.Notification
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import com.jalberen.android.player.model.PlayerInfo

public abstract class NotificationProvider {

    /**
     * Null means the provider is disconnected and refresh requests are ignored.
     */
    internal var doNotificationRefresh: ((String) -> Unit)? = null

    /**
     * sessionToken may be null, and implementations must still return a Notification.
     */
    public abstract fun buildNotification(
        requestToken: String,
        state: PlayerInfo,
        sessionToken: MediaSessionCompat.Token?,
        actionHolder: NotificationActionHolder,
        channel: String
    ): Notification

    public open fun onMediaSessionReleased() {
        Log.i(TAG, "onMediaSessionReleased")
    }

    public fun requestNotificationRefresh(token: String = "-") {
        // Copying the field to a local lets the null check and the invoke see the same value,
        // since a mutable property cannot be smart cast.
        val refresh = doNotificationRefresh
        if (refresh == null)
            Log.i(TAG, "requestNotificationRefresh(..) has been dropped, this provider has been disconnected")
        else {
            refresh.invoke(token)
            Log.i(TAG, "requestNotificationRefresh($token)")
        }
    }

    internal companion object {
        const val TOKEN_ON_STATE_CHANGED =  "ON_STATE_CHANGE"
        const val TOKEN_ON_SESSION_STARTED = "ON_SESSION_STARTED"

        private const val TAG = "NotificationProvider"
    }
}

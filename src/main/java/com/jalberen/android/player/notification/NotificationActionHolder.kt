/*
 * Creates the pending intents that the notification buttons fire, all at construction from the
 * given context. Each is built by MediaButtonReceiver as a media button event carrying one
 * PlaybackStateCompat action, so a tap reaches the media session rather than a custom receiver.
 * DefaultNotificationProvider reads these fields to wire its actions and its cancel button.
 */
package com.jalberen.android.player.notification

import android.app.PendingIntent
import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat.ACTION_FAST_FORWARD
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PAUSE
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY
import android.support.v4.media.session.PlaybackStateCompat.ACTION_REWIND
import android.support.v4.media.session.PlaybackStateCompat.ACTION_SKIP_TO_NEXT
import android.support.v4.media.session.PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
import android.support.v4.media.session.PlaybackStateCompat.ACTION_STOP
import androidx.media.session.MediaButtonReceiver

class NotificationActionHolder(context: Context) {

    /**
     * Used as the MediaStyle cancel button intent rather than as a visible action.
     */
    val actionStopIntent: PendingIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_STOP)

    val actionSkipToPreviousIntent: PendingIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_SKIP_TO_PREVIOUS)

    /**
     * Skip backward sends ACTION_REWIND and skip forward sends ACTION_FAST_FORWARD, seeking within
     * the track; previous and next map to track skipping.
     */
    val actionSkipBackwardIntent: PendingIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_REWIND)

    val actionPauseIntent: PendingIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_PAUSE)

    val actionPlayIntent: PendingIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_PLAY)

    val actionSkipForwardIntent: PendingIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_FAST_FORWARD)

    val actionSkipToNextIntent: PendingIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_SKIP_TO_NEXT)
}

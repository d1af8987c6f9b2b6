/*
 * Builds the player's media notification from the current player info and the SDK notification
 * config held by the repository. buildNotification fetches that config and hands everything to
 * buildMediaNotification, which fills in the title, text, sub text, icons, color and optional
 * content intent. Only when a media session token is supplied does it add five transport actions
 * from the NotificationActionHolder. In that case it also attaches a MediaStyle linked to the
 * session, with a compact view and a stop-backed cancel button.
 */
package com.jalberen.android.player.notification

import android.app.Notification
import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.jalberen.android.player.R
import com.jalberen.android.player.model.NotificationConfig
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.player.Repository

internal class DefaultNotificationProvider(
    val appContext: Context,
    val repository: Repository
) : NotificationProvider() {

    override fun buildNotification(
            requestToken: String,
            state: PlayerInfo,
            sessionToken: MediaSessionCompat.Token?,
            actionHolder: NotificationActionHolder,
            channel: String
    ): Notification {
        Log.i("DefaultNotificationProv", "buildNotification")
        // The notification config is looked up from repository.sdkConfig on every call, so a
        // changed config shows up on the next rebuild.
        return buildMediaNotification(appContext, repository.sdkConfig.notification, state, sessionToken, actionHolder, channel)
    }


    private fun buildMediaNotification(
            context: Context,
            config: NotificationConfig,
            state: PlayerInfo,
            sessionToken: MediaSessionCompat.Token?,
            actionHolder: NotificationActionHolder,
            notificationChannel: String
    ): Notification {
        // A missing asset gives "-" as title, and a missing asset or track gives "-" as text.
        val title = state.currentAsset?.name ?: "-"
        val description = state.currentAsset?.track?.description ?: "-"
        // Falls back to "Jalberen" when the configured description is null, empty or only
        // whitespace.
        val subTitle = if (config.description.isNullOrBlank()) "Jalberen" else config.description

        val builder = NotificationCompat.Builder(context, notificationChannel)
        builder.setContentTitle(title)
        builder.setContentText(description)
        builder.setSubText(subTitle)

        // The !! throws if the drawable cannot be loaded; toBitmap rasterizes it at its intrinsic
        // size to serve as the large icon.
        builder.setLargeIcon(ContextCompat.getDrawable(context, R.drawable.ic_player)!!.toBitmap())

        // The content intent is set only when the config supplies one and is otherwise left unset.
        config.contentIntent?.let {
            builder.setContentIntent(it)
        }

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        builder.setSmallIcon(R.drawable.ic_player)
        builder.setColor(ContextCompat.getColor(context, R.color.notificationBackground))
        // Without a session token the notification keeps the default style and gets no action
        // buttons at all.
        if (sessionToken != null) {
            builder.addAction(NotificationCompat.Action(
                R.drawable.ic_skip_previous,
                context.getString(R.string.skip_previous),
                actionHolder.actionSkipToPreviousIntent))
            builder.addAction(NotificationCompat.Action(
                R.drawable.ic_skip_backward,
                context.getString(R.string.skip_backward),
                actionHolder.actionSkipBackwardIntent))
            // Slot 2 always holds exactly one of pause or play: pause while PLAYING, play for
            // every other state, so the compact view index stays valid.
            if (PlaybackState.PLAYING == state.playbackState) {
                builder.addAction(NotificationCompat.Action(
                    R.drawable.ic_pause,
                    context.getString(R.string.pause),
                    actionHolder.actionPauseIntent))
            } else {
                builder.addAction(NotificationCompat.Action(
                    R.drawable.ic_play,
                    context.getString(R.string.play),
                    actionHolder.actionPlayIntent))
            }
            builder.addAction(NotificationCompat.Action(
                R.drawable.ic_skip_forward,
                context.getString(R.string.skip_forward),
                actionHolder.actionSkipForwardIntent))
            builder.addAction(NotificationCompat.Action(
                R.drawable.ic_skip_next,
                context.getString(R.string.skip_next),
                actionHolder.actionSkipToNextIntent))
            // Actions are indexed 0 previous, 1 skip backward, 2 play/pause, 3 skip forward and 4
            // next, so compact view indices 1, 2 and 3 show backward, play/pause and forward,
            // leaving previous and next for the expanded view.
            builder.setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(sessionToken)
                .setShowActionsInCompactView(1, 2, 3)
                .setShowCancelButton(true)
                .setCancelButtonIntent(actionHolder.actionStopIntent))
        }

        return builder.build()
    }
}

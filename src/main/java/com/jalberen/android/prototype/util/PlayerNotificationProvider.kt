/*
 * Builds the media-style player notification and loads each track's cover art in the background so
 * that later builds can show it. buildNotification passes the notification part of the
 * constructor's config to buildMediaNotification. That method asks getImageBitmap for the cover.
 * For a new URL, getImageBitmap returns null at once and starts a Coil load on the IO dispatcher,
 * and a later build with the same URL gets the stored bitmap. The cover fields are guarded by this
 * object's monitor, and each new URL cancels the job of the previous load.
 */
package com.jalberen.android.prototype.util

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.media.app.NotificationCompat.MediaStyle
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.jalberen.android.player.R
import com.jalberen.android.player.model.ManagerConfig
import com.jalberen.android.player.model.NotificationConfig
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.notification.NotificationActionHolder
import com.jalberen.android.player.notification.NotificationProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import splitties.init.appCtx

class PlayerNotificationProvider(private val appContext: Context, private val config: ManagerConfig) : NotificationProvider() {

    /**
     * Supervisor job of the latest cover load. Cancelling it stops that load when a different URL
     * is requested.
     */
    private var coverLoadJob: Job? = null
    private var coverLoadScope: CoroutineScope? = null
    /**
     * URL the cache belongs to. It is set as soon as a load starts, so repeated builds during that
     * load do not start another one. It goes back to null when the load fails.
     */
    private var loadedBitmapUrl: String? = null
    /**
     * Decoded cover for loadedBitmapUrl, null until its load completes.
     */
    private var loadedBitmap: Bitmap? = null

    /**
     * Cancels the previous cover load and returns a fresh IO scope. The load sees this as a normal
     * cancellation, so the failure handler in getImageBitmap does not run for it, and the URL set
     * by the newer request stays cached.
     */
    private fun onNewJobRequired(): CoroutineScope {
        coverLoadJob?.cancel(CancellationException())
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.IO + job)
        coverLoadJob = job
        coverLoadScope = scope
        return scope
    }

    /**
     * Returns the cover if it is already loaded, and null otherwise. Example: the first build for
     * track A starts a load and returns null, builds during the load also return null without
     * loading again, and builds after it finishes get the bitmap. Switching to track B clears the
     * bitmap and cancels A's load.
     */
    @Synchronized
    private fun getImageBitmap(url: String?): Bitmap? {
        if (loadedBitmapUrl == url) return loadedBitmap
        // A null thumbnail clears nothing, so the previous URL and bitmap stay cached for a return
        // to that track.
        if (url == null) return null
        loadedBitmap = null
        loadedBitmapUrl = url
        onNewJobRequired().launch(CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            // A failed load is tried again at the next build.
            synchronized(this@PlayerNotificationProvider) { if (loadedBitmapUrl == url) loadedBitmapUrl = null }
        }) {
            val loader = Coil.imageLoader(appCtx)
            val request = ImageRequest.Builder(appContext)
                .data(url)
                .build()
            // A non-success result fails this cast, which sends the throwable to the handler above
            // so that the cached URL is cleared.
            val result = loader.execute(request) as SuccessResult
            val drawable = result.drawable
            // A load that finishes after the track changed keeps its cover to itself.
            synchronized(this@PlayerNotificationProvider) { if (loadedBitmapUrl == url) loadedBitmap = drawable.toBitmap() }
            // Runs only after the bitmap is stored, so any build that follows sees the cover.
            requestNotificationRefresh()
        }
        return null
    }

    override fun buildNotification(
        requestToken: String,
        state: PlayerInfo,
        sessionToken: MediaSessionCompat.Token?,
        actionHolder: NotificationActionHolder,
        channel: String
    ): Notification  = buildMediaNotification(appContext, config.notification, state, sessionToken, actionHolder, channel)

    private fun buildMediaNotification(
        context: Context,
        config: NotificationConfig,
        state: PlayerInfo,
        sessionToken: MediaSessionCompat.Token?,
        actionHolder: NotificationActionHolder,
        notificationChannel: String
    ): Notification {
        // Missing asset or track fields show as "-" rather than an empty line.
        val trackName = state.currentAsset?.track?.name ?: "-"
        val artistName = state.currentAsset?.track?.creator ?: "-"
            // A missing or blank description falls back to "Jalberen".
            val description = if (config.description != null && !config.description!!.isBlank())
                config.description
            else
                "Jalberen"

        // Null on the first build for a new cover, so the large icon is left out until the load
        // completes.
        val coverImageBitmap = getImageBitmap(state.currentAsset?.track?.thumbnail)
        return NotificationCompat.Builder(context, notificationChannel).apply {
            setContentTitle(trackName)
            setContentText(artistName)
            setSubText(description)
            coverImageBitmap?.let { setLargeIcon(it) }
            config.contentIntent?.let { setContentIntent(it) }
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setSmallIcon(R.drawable.ic_player)
            setColor(ContextCompat.getColor(context, R.color.notificationBackground))
            // Without a session token the notification gets no actions and no media style, only
            // the text and icons set above.
            if (sessionToken != null) {
                addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_skip_previous,
                        context.getString(R.string.skip_previous),
                        actionHolder.actionSkipToPreviousIntent
                    )
                )
                addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_skip_backward,
                        context.getString(R.string.skip_backward),
                        actionHolder.actionSkipBackwardIntent
                    )
                )

                // Pause is offered while playing, buffering or loading, and play in any other
                // state. Either way the action sits at index 2 of the action list.
                if (PlaybackState.PLAYING == state.playbackState ||
                    PlaybackState.BUFFERING == state.playbackState ||
                    PlaybackState.LOADING == state.playbackState
                ) {
                    addAction(
                        NotificationCompat.Action(
                            R.drawable.ic_pause,
                            context.getString(R.string.pause),
                            actionHolder.actionPauseIntent
                        )
                    )
                }
                else addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_play,
                        context.getString(R.string.play),
                        actionHolder.actionPlayIntent
                    )
                )
                addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_skip_forward,
                        context.getString(R.string.skip_forward),
                        actionHolder.actionSkipForwardIntent
                    )
                )
                addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_skip_next,
                        context.getString(R.string.skip_next),
                        actionHolder.actionSkipToNextIntent
                    )
                )
                // Compact indices follow the order of the addAction calls. 1, 2 and 3 are skip
                // backward, play/pause and skip forward, while previous (0) and next (4) appear
                // only in the expanded view.
                setStyle(MediaStyle()
                    .setMediaSession(sessionToken)
                    .setShowActionsInCompactView(1, 2, 3)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(actionHolder.actionStopIntent)
                )

            }
        }.build()
    }
}

/*
 * Ties one media session to the manager in JalberenPlayerManager.instance for the life of the
 * service. onCreate requires that manager to exist and registers forever-observers on its
 * LiveData. onDestroy removes each of those observers again, since observeForever would otherwise
 * keep them, and this service, attached to the manager. Session callbacks turn into manager calls,
 * and state changes flow back as session state, metadata and the notification. Browse loads run in
 * a main-thread coroutine that refreshes the browser helper's cache and then sends whatever is
 * cached.
 */
package com.jalberen.android.player.player

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.Observer
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.google.android.gms.cast.framework.CastSession
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.notification.NotificationProvider
import com.jalberen.android.shared.util.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Holds the media session of [JalberenPlayerManager.instance]: session commands and media buttons
 * go to the manager, its state goes to the session and the player notification (in the foreground
 * while playing), and media browser clients (Android Auto) browse its [MediaBrowserHelper].
 */
class JalberenMediaService : MediaBrowserServiceCompat() {

    private lateinit var manager: JalberenPlayerManager
    private lateinit var session: MediaSessionCompat
    /**
     * Main-thread scope for browse loads; onDestroy cancels it together with any load still
     * running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Makes the provider's onInitialized run once per service instance, on the first root request.
     */
    private var providerInitialized = false

    private val playbackStateObserver = Observer<PlaybackStateCompat?> { session.setPlaybackState(it) }
    private val metadataObserver = Observer<MediaMetadataCompat?> { session.setMetadata(it) }
    private val playerInfoObserver = Observer<PlayerInfo> { showNotification(it) }
    /**
     * Forwards volume changes, from the device or the cast session, into the player state.
     */
    private val volumeObserver = Observer<VolumeHelper.Vol> {
        manager.stateHolder.onPlayerVolumeChanged(it.volume, it.volumeMax)
    }
    /**
     * A null session means no cast session, so volume control goes back to the local device; a
     * non-null session makes volume follow that session.
     */
    private val castSessionObserver = Observer<CastSession?> {
        if (it == null) manager.volumeHelper.wireUpForLocal() else manager.volumeHelper.wireUpForChromeCast(it)
    }
    /**
     * An event already handled returns early, so each change notifies once. The pending parent ids
     * are copied before the set is cleared, so every id that was pending gets a
     * notifyChildrenChanged call.
     */
    private val childChangeObserver = Observer<Event<Boolean>> { event ->
        event.getContentIfNotHandled() ?: return@Observer
        val parentIds = manager.mediaBrowserHelper.requestedUpdates.toList()
        manager.mediaBrowserHelper.requestedUpdates.clear()
        parentIds.forEach { notifyChildrenChanged(it) }
    }

    private val sessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() = manager.play()
        override fun onPause() = manager.pause()
        // Stop pauses without releasing the player, then drops the notification and ends the
        // service; onDestroy then detaches from the manager.
        override fun onStop() {
            manager.pause()
            ServiceCompat.stopForeground(this@JalberenMediaService, ServiceCompat.STOP_FOREGROUND_REMOVE)
            manager.notificationHelper.removeNotification()
            stopSelf()
        }
        // true marks a user skip, so repeat-once does not replay the current item.
        override fun onSkipToNext() = manager.nextAsset(true)
        override fun onSkipToPrevious() = manager.previousAsset()
        // The skip length comes from the player info, in seconds.
        override fun onFastForward() = manager.skipTimeForward(manager.stateHolder.playerInfo.skipTimeSeconds)
        override fun onRewind() = manager.skipTimeBackward(manager.stateHolder.playerInfo.skipTimeSeconds)
        override fun onSeekTo(pos: Long) = manager.seekTo(pos)
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) =
            manager.mediaBrowserHelper.onPlayFromMediaId(mediaId, extras)
        override fun onCustomAction(action: String?, extras: Bundle?) =
            manager.mediaBrowserHelper.provider.onCustomAction(action, extras)
    }

    override fun onCreate() {
        super.onCreate()
        // The manager must exist before the system creates this service; without it, creation
        // fails with an IllegalStateException.
        manager = checkNotNull(JalberenPlayerManager.instance) { "no JalberenPlayerManager" }
        session = MediaSessionCompat(this, TAG).apply {
            setCallback(sessionCallback)
            isActive = true
        }
        // Publishing the token lets browser clients and controllers reach this session.
        sessionToken = session.sessionToken
        manager.notificationHelper.onSessionCreated(session.sessionToken)
        manager.volumeHelper.setMediaSession(session)
        // Volume starts bound to the local device; the cast observer below rebinds it when a cast
        // session is present.
        manager.volumeHelper.wireUpForLocal()
        manager.volumeHelper.volumeLD.observeForever(volumeObserver)
        with(manager.stateHolder) {
            playbackStateLD.observeForever(playbackStateObserver)
            mediaMetadataLD.observeForever(metadataObserver)
            playerInfoLD.observeForever(playerInfoObserver)
        }
        manager.chromeCastSessionManager.castSessionLD.observeForever(castSessionObserver)
        manager.mediaBrowserHelper.childChangeLD.observeForever(childChangeObserver)
        // From here the manager skips starting this service again.
        isRunning = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // started as a foreground service: show the notification at once
        showNotification(manager.stateHolder.playerInfo, NotificationProvider.TOKEN_ON_SESSION_STARTED, true)
        // Media button intents reach the session callback; other intents are left alone.
        MediaButtonReceiver.handleIntent(session, intent)
        // If the process is killed, the system does not recreate the service, whose onCreate would
        // need a manager instance first.
        return START_NOT_STICKY
    }

    private fun showNotification(
        info: PlayerInfo,
        token: String = NotificationProvider.TOKEN_ON_STATE_CHANGED,
        foreground: Boolean = false
    ) {
        val helper = manager.notificationHelper
        val notification = helper.buildMediaNotification(info, token)
        // Playing, buffering or loading keeps the service in the foreground. STOPPED removes the
        // notification. Any other state, such as paused, detaches the notification so it stays
        // visible while the service leaves the foreground.
        when {
            foreground || info.playbackState in FOREGROUND_STATES ->
                startForeground(NotificationHelper.ID_NOTIFICATION_PLAYER, notification)
            PlaybackState.STOPPED == info.playbackState -> {
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                helper.removeNotification()
            }
            else -> {
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
                helper.refreshNotification(notification)
            }
        }
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        val provider = manager.mediaBrowserHelper.provider
        // Only the first root request runs the provider's init.
        if (!providerInitialized) {
            providerInitialized = true
            provider.onInitialized()
        }
        return provider.getRoot(clientPackageName, clientUid, rootHints)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // Detached so the result can be sent after this method returns; sendResult is then called
        // once, at the end of the coroutine.
        result.detach()
        scope.launch {
            val helper = manager.mediaBrowserHelper
            try {
                // A failed refresh is only logged; whatever the cache held before, or null, is
                // still sent.
                helper.refreshCacheContent(parentId, manager.playerInfo.value)
            } catch (e: Exception) {
                Timber.tag(TAG).e(e, "children of $parentId")
            }
            result.sendResult(helper.getCachedContent(parentId)?.toMutableList())
        }
    }

    override fun onDestroy() {
        // From here the manager's startService tries to start the service again.
        isRunning = false
        scope.cancel()
        with(manager.stateHolder) {
            playbackStateLD.removeObserver(playbackStateObserver)
            mediaMetadataLD.removeObserver(metadataObserver)
            playerInfoLD.removeObserver(playerInfoObserver)
            onMediaServiceDestroyed()
        }
        manager.chromeCastSessionManager.castSessionLD.removeObserver(castSessionObserver)
        manager.mediaBrowserHelper.childChangeLD.removeObserver(childChangeObserver)
        manager.volumeHelper.volumeLD.removeObserver(volumeObserver)
        // Both volume links are dropped and the session detached from the volume helper before the
        // session is released below.
        manager.volumeHelper.disconnectLocal()
        manager.volumeHelper.disconnectChromeCast()
        manager.volumeHelper.setMediaSession(null)
        manager.notificationHelper.onSessionRelease()
        manager.notificationHelper.removeNotification()
        session.release()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "JalberenMediaService"
        /**
         * The states in which a state change puts the service in the foreground.
         */
        private val FOREGROUND_STATES = setOf(PlaybackState.PLAYING, PlaybackState.BUFFERING, PlaybackState.LOADING)

        /**
         * True from onCreate until onDestroy; the manager reads it before starting the service.
         */
        var isRunning = false
            private set
    }
}

/*
 * Builds media notifications for the player and posts, replaces or cancels them under one fixed
 * notification ID. Building goes through the current NotificationProvider, which receives the last
 * PlayerInfo, the stored session token, the shared action holder and the player channel ID. A
 * callback handed to each provider lets it ask for a rebuild from the cached PlayerInfo, which is
 * then posted at once. The session token is set and cleared by the session lifecycle calls, so
 * notifications built between them carry it.
 */
package com.jalberen.android.player.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.jalberen.android.player.R
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.notification.DefaultNotificationProvider
import com.jalberen.android.player.notification.NotificationActionHolder
import com.jalberen.android.player.notification.NotificationProvider
import javax.inject.Inject

/**
 * Builds and posts the player notification through a replaceable [NotificationProvider]
 * (a [DefaultNotificationProvider] unless [provider] is set), and creates the player
 * `NotificationChannel` on API 26+.
 */
class NotificationHelper @Inject constructor(appContext: Context, repository: Repository) {
  /**
   * Uses the repository's application context, while the action holder and the default provider
   * are given the constructor's context.
   */
  private val notificationManager: NotificationManagerCompat =
    NotificationManagerCompat.from(repository.appContext)

  private val notificationActionHolder: NotificationActionHolder = NotificationActionHolder(appContext)

  private var sessionToken: MediaSessionCompat.Token? = null

  // Cache the currently active model so doNotificationRefresh can reuse it without re-fetching
  private var currentSourceModel: PlayerInfo? = null
  /**
   * Handed to the active provider as its refresh hook, so the provider can trigger a rebuild and
   * repost with a new refresh token. Until buildMediaNotification has cached a PlayerInfo, each
   * request is only logged and dropped.
   */
  private val doNotificationRefresh: (refreshToken: String) -> Unit = { refreshToken ->
    currentSourceModel
      ?.also {
        Log.i(TAG, "doNotificationRefresh($refreshToken)")
        refreshNotification(
          provider.buildNotification(
            refreshToken,
            it,
            sessionToken,
            notificationActionHolder,
            PLAYER_CHANNEL,
          ),
        )
      }
      ?: Log.i(TAG, "doNotificationRefresh(..) was dropped; PlayerInfo is NULL")
  }

  /**
   * The default provider is wired to the refresh callback at construction, so refreshes work
   * before any provider is assigned.
   */
  private var notificationProvider: NotificationProvider =
    DefaultNotificationProvider(appContext, repository).also { it.doNotificationRefresh = doNotificationRefresh }
  var provider: NotificationProvider
    set(provider) {
      // Detaching the old provider first stops it from triggering refreshes through this helper
      // once it has been replaced.
      notificationProvider.doNotificationRefresh = null
      notificationProvider = provider
      notificationProvider.doNotificationRefresh = doNotificationRefresh
      Log.i(TAG, "set of `notificationProvider` $notificationProvider")
    }
    get() {
      Log.i(TAG, "get of `notificationProvider` $notificationProvider .... $this")
      return notificationProvider
    }

  /**
   * Running at construction means the channel is registered before any notification is posted to
   * it on API 26 and later.
   */
  init {
    constructPlayerNotificationChannel(repository.appContext)
  }

  private fun constructPlayerNotificationChannel(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val name = context.getString(R.string.player_notification_channel_name)
      val description = context.getString(R.string.player_notification_channel_description)
      // Low importance posts without sound, and public lock-screen visibility shows the full
      // content there.
      val importance = NotificationManager.IMPORTANCE_LOW
      val channel = NotificationChannel(PLAYER_CHANNEL, name, importance).apply {
        this.description = description
        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
      }

      // Register the channel with the system
      val notificationManager = context.getSystemService(
        Context.NOTIFICATION_SERVICE,
      ) as NotificationManager
      notificationManager.createNotificationChannel(channel)
    }
  }

  /**
   * Stores the token of the newly created MediaSession for use in built notifications.
   */
  fun onSessionCreated(sessionToken: MediaSessionCompat.Token) {
    Log.d(TAG, "init")
    this.sessionToken = sessionToken
  }

  fun onSessionRelease() {
    // Cleared before the provider is told, so any notification built afterwards has no session
    // token.
    sessionToken = null
    Log.i(TAG, "onSessionRelease")
    provider.onMediaSessionReleased()
  }

  fun buildMediaNotification(info: PlayerInfo, refreshToken: String): Notification {
    // Cached first, so later refresh callbacks rebuild from this same PlayerInfo.
    currentSourceModel = info
    Log.i(TAG, "buildMediaNotification $provider")

    return provider.buildNotification(
      refreshToken,
      info,
      sessionToken,
      notificationActionHolder,
      PLAYER_CHANNEL,
    )
  }

  fun refreshNotification(notification: Notification) {
    // Posting under the same ID replaces the shown player notification instead of adding a second
    // one.
    notificationManager.notify(ID_NOTIFICATION_PLAYER, notification)
  }

  /**
   * Cancel player notification immediately
   */
  fun removeNotification() {
    notificationManager.cancel(ID_NOTIFICATION_PLAYER)
  }

  companion object {
    const val TAG = "NotificationHelper"
    /**
     * Shared by refreshNotification and removeNotification, so cancelling removes whatever was
     * last posted.
     */
    const val ID_NOTIFICATION_PLAYER = 111
    const val ID_NOTIFICATION_DOWNLOADER = 222
    const val PLAYER_CHANNEL = "JalberenPlayer"
    const val DOWNLOAD_CHANNEL = "JalberenDownloader"
  }
}

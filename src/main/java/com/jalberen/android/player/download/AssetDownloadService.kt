/*
 * Runs ExoPlayer downloads as a foreground service that shows a progress notification. The service
 * takes its DownloadManager from dependency injection and has the platform scheduler resume work.
 * The base constructor receives the notification id, a 1000 ms progress update interval, the
 * channel id and the channel name resource, and 0 in place of a channel description resource.
 */
package com.jalberen.android.player.download

import android.app.Notification
import com.jalberen.android.player.R
import com.jalberen.android.player.di.DaggerWrapper
import com.jalberen.android.player.player.NotificationHelper
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import javax.inject.Inject

class AssetDownloadService : DownloadService(
  NotificationHelper.ID_NOTIFICATION_DOWNLOADER,
  1000L,
  NotificationHelper.DOWNLOAD_CHANNEL,
  R.string.aud_download_notification_channel_name,
  0
) {

  @Inject
  lateinit var assetDownloadManager: DownloadManager

  override fun onCreate() {
    // Injection must run before super.onCreate, because the base class reads getDownloadManager
    // while it is created.
    DaggerWrapper.component.inject(this)
    super.onCreate()
    notificationHelper = DownloadNotificationHelper(this, NotificationHelper.DOWNLOAD_CHANNEL)
  }

  override fun getDownloadManager(): DownloadManager {
    return assetDownloadManager
  }

  /**
   * Set in onCreate; getForegroundNotification relies on onCreate having run first.
   */
  private lateinit var notificationHelper: DownloadNotificationHelper

  override fun getForegroundNotification(downloads: MutableList<Download>): Notification {
    return notificationHelper.buildProgressNotification(
      applicationContext,
      R.drawable.ic_playlist_add_black_24, null, null, downloads
    )
  }

  override fun getScheduler(): Scheduler {
    return PlatformScheduler(baseContext, 123)
  }

}

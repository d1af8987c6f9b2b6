/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages are only logged, and each
 * refreshed registration token is logged and handed to a background upload job queued through
 * WorkManager.
 */
package com.jalberen.android.prototype.fcm

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.jalberen.android.prototype.work.PushMessageTokenUploadWorker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class FCMService : FirebaseMessagingService() {

  override fun onMessageReceived(message: RemoteMessage) {
    Timber.d("onMessageReceived $message")
  }

  override fun onNewToken(token: String) {
    Timber.d("Refreshed token: $token")

    val request = OneTimeWorkRequest.Builder(PushMessageTokenUploadWorker::class.java)
      .setInputData(PushMessageTokenUploadWorker.getData(token))
      .build()
    // One unique work name with REPLACE means a newer token cancels any still-pending upload of an
    // older one.
    WorkManager.getInstance(baseContext)
      .enqueueUniqueWork("PushMessageTokenUploadWorker", ExistingWorkPolicy.REPLACE, request)
  }
}

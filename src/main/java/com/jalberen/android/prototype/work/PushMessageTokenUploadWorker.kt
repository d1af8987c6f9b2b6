/*
 * Background job that reads a push token from its input Data. It passes the token to
 * UpdateFirestoreListUseCase under the FCM_KEYS list name. getData builds the input under the
 * private key that doWork reads, so the work must be enqueued with that Data. The nested Factory
 * builds the worker by fetching the use case from its Provider at creation time.
 */
package com.jalberen.android.prototype.work

import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.queue.ActiveDownloadRefreshLiveData
import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCase

import javax.inject.Inject
import javax.inject.Provider

import okhttp3.Cache

class PushMessageTokenUploadWorker constructor(
    private val updateFirestoreListUseCase: UpdateFirestoreListUseCase,
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // A missing token throws rather than returning a failure Result, so the input must come
        // from getData.
        val token = inputData.getString(KEY_TOKEN) ?: throw IllegalArgumentException()
        // Added to the signed-in user's token list (nothing is written while nobody is signed in).
        updateFirestoreListUseCase(UpdateFirestoreListUseCase.FCM_KEYS, token)
        return Result.success()
    }

    class Factory @Inject constructor(
        private val playerManager: Provider<JalberenPlayerManager>,
        private val contentRepository: Provider<ContentRepository>,
        val downloadLD: Provider<ActiveDownloadRefreshLiveData>,
        private val cache: Provider<Cache>,
        private val updateFirestoreListUseCase: Provider<UpdateFirestoreListUseCase>
    ) : AppWorkerFactory {

        override fun create(appContext: Context, params: WorkerParameters): ListenableWorker {
            return PushMessageTokenUploadWorker(
                updateFirestoreListUseCase.get(),
                appContext,
                params
            )
        }
    }

    companion object {

        /**
         * The key is private, so getData is the only way outside this class to supply the value
         * that doWork reads.
         */
        private const val KEY_TOKEN: String = "push_token"

        fun getData(token: String): Data {
            return Data.Builder().putString(KEY_TOKEN, token).build()
        }

        const val TAG = "PushMessageTokenUploadWorker"
    }
}

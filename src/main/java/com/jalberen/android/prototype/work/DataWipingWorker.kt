/*
 * Background job that erases local user data. It clears every download through the player manager,
 * refreshes the active-download LiveData, empties four DAO tables, evicts the OkHttp cache and
 * then reports success. The nested Factory takes Providers and fetches each dependency only when a
 * worker is created.
 */
package com.jalberen.android.prototype.work

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.queue.ActiveDownloadRefreshLiveData
import com.jalberen.android.prototype.room.AppDatabase

import javax.inject.Inject
import javax.inject.Provider

import okhttp3.Cache

import timber.log.Timber

class DataWipingWorker(
    private val playerManager: JalberenPlayerManager,
    private val downloadLD: ActiveDownloadRefreshLiveData,
    private val cache: Cache,
    private val database: AppDatabase,
    appContext: Context,
    workerParams: WorkerParameters,
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        Timber.i("#doWork")

        playerManager.assetDownloadHelper.clearAllDownloads()
        // The refresh runs after the clear, so the LiveData reflects the emptied download set.
        downloadLD.fullRefresh()
        Timber.i("#doWork .. all downloaded tracks are gone")

        database.tracksDao().deleteAll()
        database.assetsDao().deleteAll()
        database.extrasDao().deleteAll()
        database.tagsDao().deleteAll()
        Timber.i("#doWork .. all databases are clear")

        cache.evictAll()
        Timber.i("#doWork .. image cache is clear")

        Timber.i("#doWork .. success")
        // No step is checked, so an exception from any of them leaves doWork before success is
        // returned.
        return Result.success()
    }

    class Factory @Inject constructor(
        private val playerManager: Provider<JalberenPlayerManager>,
        private val appDatabase: Provider<AppDatabase>,
        private val downloadLD: Provider<ActiveDownloadRefreshLiveData>,
        private val cache: Provider<Cache>,
    ) : AppWorkerFactory {

        override fun create(appContext: Context, params: WorkerParameters): ListenableWorker {
            // The database argument is named even though it is the fourth parameter, and the
            // positional arguments around it still line up with the constructor order.
            return DataWipingWorker(
                playerManager.get(),
                downloadLD.get(),
                cache.get(),
                database = appDatabase.get(),
                appContext,
                params
            )
        }
    }

    companion object {
        const val TAG = "DataWipingWorker"
    }
}

package com.jalberen.android.prototype.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds one kind of worker with its dependencies from the app graph (DataWipingWorker.Factory).
 */
interface AppWorkerFactory {
    fun create(appContext: Context, params: WorkerParameters): ListenableWorker
}

/**
 * WorkManager's worker factory (App.workManagerConfiguration): each worker class comes from the
 * AppWorkerFactory bound to it; other classes fall back to WorkManager's default.
 */
class AppWorkerFactories @Inject constructor(
    private val factories: Map<Class<out ListenableWorker>, @JvmSuppressWildcards Provider<AppWorkerFactory>>,
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? = factories.entries
        .firstOrNull { it.key.name == workerClassName }
        ?.value?.get()?.create(appContext, workerParameters)
}

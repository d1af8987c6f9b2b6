/*
 * Provides the download stack's three singletons. The first is one ExoPlayer database provider.
 * The second is a download cache in a "downloads" folder under the app's files directory, indexed
 * in that database. The third is a DownloadManager that records downloads in the same database,
 * writes into that cache and fetches over plain HTTP.
 */
package com.jalberen.android.player.di

import android.content.Context
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Singleton

@Module
class PlayerModule {

    @Provides
    @Singleton
    fun provideDatabaseProvider(appContext: Context): DatabaseProvider = ExoDatabaseProvider(appContext)

    /**
     * Downloaded media stay until removed, so nothing is evicted.
     */
    @Provides
    @Singleton
    fun provideDownloadCache(appContext: Context, databaseProvider: DatabaseProvider): Cache =
        SimpleCache(File(appContext.filesDir, "downloads"), NoOpCacheEvictor(), databaseProvider)

    /**
     * Downloads land in the cache passed here, the same cache JalberenPlayerManager reads
     * downloaded items from.
     */
    @Provides
    @Singleton
    fun provideDownloadManager(
        appContext: Context,
        databaseProvider: DatabaseProvider,
        downloadCache: Cache
    ): DownloadManager =
        DownloadManager(appContext, databaseProvider, downloadCache, DefaultHttpDataSource.Factory())
}

package com.jalberen.android.player.di

import android.content.Context
import com.jalberen.android.player.download.AssetDownloadService
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.cache.Cache
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * The player library's own graph: ExoPlayer's DownloadManager for AssetDownloadService and the HLS
 * downloader, and its download cache for the player.
 */
@Singleton
@Component(modules = [PlayerModule::class])
interface PlayerComponent {
    fun inject(service: AssetDownloadService)
    fun downloadManager(): DownloadManager
    fun downloadCache(): Cache

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance appContext: Context): PlayerComponent
    }
}

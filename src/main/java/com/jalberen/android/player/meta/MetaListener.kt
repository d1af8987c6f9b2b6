/*
 * Base class that supplies playback. It builds ExoPlayer instances and media sources, while
 * subclasses provide stream URLs, downloaded files, the user agent, progress reports and asset
 * lookups. A surface set through setVideoSurface is remembered, so each player that providePlayer
 * creates later is attached to it.
 */
package com.jalberen.android.player.meta

import android.content.Context
import android.net.Uri
import android.view.SurfaceView

import androidx.lifecycle.LiveData

import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.StreamUrl
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.player.player.ReqHolder
import com.jalberen.android.player.rest.Report
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import java.io.File

abstract class MetaListener(val appContext: Context) {

    /**
     * Holds the most recent player from providePlayer, and the surface calls act on it. It stays
     * null until providePlayer first runs.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * Kept so that a player built later can be attached to the same surface.
     */
    private var surfaceView: SurfaceView? = null

    fun setVideoSurface(surfaceView: SurfaceView) {
        this.surfaceView = surfaceView
        player?.setVideoSurfaceView(surfaceView)
    }

    fun clearVideoSurface() {
        surfaceView = null
        player?.clearVideoSurface()
    }

    internal fun providePlayer(): SimpleExoPlayer {
        // Detaches the surface from the previous player before the new one takes it over.
        player?.clearVideoSurface()
        val newPlayer = SimpleExoPlayer.Builder(appContext).build()
        val attributes = AudioAttributes.Builder()
            .setContentType(C.CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()
        // Passing false means the player does not manage audio focus itself.
        newPlayer.setAudioAttributes(attributes, false)
        surfaceView?.let { newPlayer.setVideoSurfaceView(it) }
        player = newPlayer
        return newPlayer
    }

    open fun provideStreamingMediaSource(asset: Asset, streamUrl: StreamUrl): MediaSource {
        val appUserAgent = provideUserAgent()
        val mediaItem = MediaItem.Builder().apply {
            // The stream key serves both as the URI and as the item tag.
            setUri(Uri.parse(streamUrl.key))
            setTag(streamUrl.key)
        }.build()
        // Only an exact match of this HLS mime type selects HlsMediaSource. Any other type, such
        // as audio/mpeg, plays as a progressive stream.
        val mediaSource = if (asset.mediaType == "application/vnd.apple.mpegurl") {
            HlsMediaSource.Factory(DefaultDataSourceFactory(appContext, appUserAgent))
                .createMediaSource(mediaItem)
        } else {
            ProgressiveMediaSource.Factory(DefaultDataSourceFactory(appContext, appUserAgent))
                .createMediaSource(mediaItem)
        }
        return mediaSource
    }

    open fun provideFileMediaSource(file: File): MediaSource {
        val appUserAgent = provideUserAgent()
        return ProgressiveMediaSource.Factory(DefaultDataSourceFactory(appContext, appUserAgent))
            .createMediaSource(Uri.fromFile(file))
    }

    abstract suspend fun onInitialize(playerManager: JalberenPlayerManager)

    abstract suspend fun requestStreamUrl(asset: Asset, forDownload: Boolean): StreamUrl

    abstract fun getExternallyDownloadedSource(asset: Asset): File?

    abstract fun pingPlaybackProgress(report: Report)

    abstract fun provideUserAgent(): String

    abstract fun fetchAsset(trackId: String, assetId: String): LiveData<ReqHolder<Asset>>

}

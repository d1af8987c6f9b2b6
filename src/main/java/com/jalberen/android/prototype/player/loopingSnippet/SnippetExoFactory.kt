/*
 * Builds the ExoPlayer pieces for snippet playback: a muted player that repeats its current item
 * without end, and a progressive media source for a single media file URL.
 */
package com.jalberen.android.prototype.player.loopingSnippet

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class SnippetExoFactory(private val context: Context) {


    /**
     * Each call creates a new player, which the caller owns and must release.
     */
    fun providePlayer(): Player {
        val trackSelector =
            DefaultTrackSelector(context, AdaptiveTrackSelection.Factory())
        trackSelector.parameters = DefaultTrackSelector.ParametersBuilder(context).build()
        return SimpleExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .build().also {
                it.volume = 0f
                it.repeatMode = Player.REPEAT_MODE_ONE
            }
    }

    /**
     * The URL is parsed with Uri.parse and loaded through a DefaultDataSourceFactory, which serves
     * network as well as local URIs and sends a user agent built from the app and the "Exo2" name.
     */
    fun provideMediaSource(url: String): MediaSource =
        DefaultDataSourceFactory(context, Util.getUserAgent(context, "Exo2")).let { df ->
            val uri = Uri.parse(url)
            ProgressiveMediaSource.Factory(df)
                .createMediaSource(MediaItem.Builder().setUri(uri).build())
        }

}

/*
 * Owns one muted, looping ExoPlayer for the current track's video snippet and exposes it through
 * snippetLD. When snippetLD gains active observers, playback resumes and the player is created if
 * needed; losing them pauses it. onPlayerInfoChanged swaps the snippet URI. The player listener
 * republishes a LoopingSnippet whose player is set only while playback is wanted and buffering or
 * ready. release tears the player down, and a later active observer creates a fresh one.
 */
package com.jalberen.android.prototype.player.loopingSnippet

import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.model.PlayerInfo
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import timber.log.Timber

class LoopingSnippetHolder(private val snippetExoFactory: SnippetExoFactory) {

    val snippetLD = object : MutableLiveData<LoopingSnippet>() {
        override fun onActive() {
            resume()
        }

        override fun onInactive() {
            pause()
        }
    }
    var loopingVideoUri: String? = null
    var player: SimpleExoPlayer? = null
    var mediaSource: MediaSource? = null


    fun onPlayerInfoChanged(info: PlayerInfo?) {
        val loopUri = info?.currentAsset?.track?.videoSnippet
        // Repeated infos with the same snippet, including null followed by null, change nothing.
        if (loopUri != loopingVideoUri) {
            applyUri(loopUri)
        }
    }

    private fun applyUri(loopUri: String?) {
        Timber.d("loop uri: ${loopUri}")
        // Dropping the media source makes the next resume build and prepare one for the new URI.
        if (loopingVideoUri != null) {
            mediaSource = null
        }
        loopingVideoUri = loopUri
        if (loopUri == null) {
            mediaSource = null
            pause()
        } else if (snippetLD.hasActiveObservers()) {
            // Without observers, the first one to come resumes.
            resume()
        }
    }

    fun isInitialized() = player != null

    fun init() {
        if (player != null) {
            Timber.w("player already initialized")
            return
        }
        player = (snippetExoFactory.providePlayer() as SimpleExoPlayer).also {
            it.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    Timber.i("onPlayerStateChanged:${playWhenReady} ${playbackState}")
                    // Observers get the player only while it is wanted and buffering or ready; any
                    // other state, or an error, posts a null player so they stop displaying it.
                    if ((Player.STATE_BUFFERING == playbackState || Player.STATE_READY == playbackState) && playWhenReady) {
                        snippetLD.postValue(LoopingSnippet(loopingVideoUri, player))
                    } else {
                        snippetLD.postValue(LoopingSnippet(loopingVideoUri, null))
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    Timber.w("onPlayerError ${error}")
                    snippetLD.postValue(LoopingSnippet(loopingVideoUri, null))
                }
            })
        }
        // Published right away with the new player; later state callbacks replace it through
        // postValue.
        snippetLD.value = LoopingSnippet(loopingVideoUri, player)
    }

    fun release() {
        Timber.d("release")
        val player = player ?: return
        // Observers receive null before the player is stopped and released, and mediaSource is
        // cleared so the next resume prepares from scratch.
        snippetLD.value = null
        player.stop()
        player.release()
        this.player = null
        this.mediaSource = null
    }

    private fun resume() {
        Timber.d("resume")
        if (player == null) {
            this.init()
        }
        val currentPlayer = player!!
        val uri = loopingVideoUri
        if (uri == null) {
            Timber.d("resume; returned; there is nothing to loop")
            return
        }
        // A media source is built and prepared once per URI; later resumes only set playWhenReady,
        // and setMediaSource's reset flag starts playback from the beginning.
        if (mediaSource == null) {
            mediaSource = snippetExoFactory.provideMediaSource(uri)
            currentPlayer.setMediaSource(mediaSource!!, true)
            currentPlayer.prepare()
        }
        currentPlayer.playWhenReady = true
    }

    private fun pause() {
        Timber.d("pause")
        player?.playWhenReady = false
    }
}

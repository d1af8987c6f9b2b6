/*
 * Shows, in a zoom-cropped PlayerView with no controls, the Player held by a LiveData of
 * LoopingSnippet. After setup, the LiveData observer attaches each non-null player. An inner
 * lifecycle observer detaches the player when the owner goes to the background and reattaches the
 * current value when the owner returns. setup must run before the owner starts, because
 * initExoPlayer reads the lateinit LiveData. That order holds because the lifecycle observer is
 * only registered inside setup.
 */
package com.jalberen.android.prototype.player.loopingSnippet

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util
import timber.log.Timber

class ViewLoopingSnippet : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var loopingSnippetLD: LiveData<LoopingSnippet>
    private val lifecycleObserver = InnerLifecycleObserver()
    private val playerView = PlayerView(context).apply {
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        useController = false
    }

    init {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Index 0 keeps the player surface beneath any other children later added to this layout.
        addView(playerView, 0, params)
    }

    fun setup(lifecycleOwner: LifecycleOwner, loopingSnippetLD: LiveData<LoopingSnippet>) {
        this@ViewLoopingSnippet.loopingSnippetLD = loopingSnippetLD
        // The holder's release sets null.
        this@ViewLoopingSnippet.loopingSnippetLD.observe(lifecycleOwner) { loopingSnippet: LoopingSnippet? ->
            loopingSnippet?.player?.let { player -> setPlayer(player) }
        }

        // Stored so onDestroy can remove the observer from the same lifecycle it was added to.
        lifecycleObserver.lifecycle = lifecycleOwner.lifecycle
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    private fun setPlayer(player: Player) {
        // An already attached player is kept.
        if (playerView.player != null) {
            return
        }

        playerView.player = player
        // Because of the early return above, this seek runs only when a player is newly attached.
        // seekTo takes a position in milliseconds.
        playerView.player?.seekTo(50)
    }

    private fun initExoPlayer() {
        Timber.d("init PlayerView")
        // On start or resume, reattaches whatever snippet the LiveData holds now. If the value is
        // null or has no player, the view stays empty until the observer delivers one.
        loopingSnippetLD.value?.player?.let { player -> setPlayer(player) }
    }

    private fun releaseExoPlayer() {
        Timber.d("release PlayerView")
        // Only detaches the player from the view and does not release the Player itself. The null
        // lets the next setPlayer call attach again.
        playerView.player = null
    }

    inner class InnerLifecycleObserver : LifecycleObserver {

        var lifecycle: Lifecycle? = null

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            // For any SDK level exactly one pair of callbacks acts: start and stop above 23,
            // resume and pause at 23 and below. So attach and detach each happen once per visible
            // cycle.
            if (Util.SDK_INT > 23) {
                initExoPlayer()
                playerView.onResume()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (Util.SDK_INT <= 23) {
                initExoPlayer()
                playerView.onResume()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            if (Util.SDK_INT <= 23) {
                playerView.onPause()
                releaseExoPlayer()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            if (Util.SDK_INT > 23) {
                playerView.onPause()
                releaseExoPlayer()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Clearing the field makes any repeated destroy call a no-op.
            lifecycle?.let { lifecycle ->
                lifecycle.removeObserver(this)
                this.lifecycle = null
            }
        }
    }
}

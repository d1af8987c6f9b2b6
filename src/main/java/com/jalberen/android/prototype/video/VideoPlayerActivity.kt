/*
 * Full-screen video screen that connects a player manager to an overlay of playback controls. The
 * player manager's info and position LiveData drive the play and pause buttons, seek bar, time
 * labels, track text and video aspect ratio. Control taps call back into the player manager, or
 * into a view model whose shuffle and repeat LiveData are pushed on to the player manager. The
 * overlay fades in on tap and is hidden after a delay by one coroutine job that each interaction
 * restarts. That auto-hide, and the pause in onStop, apply only while output is local.
 */
package com.jalberen.android.prototype.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton

import com.jalberen.android.player.model.PlaybackOutput
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Position
import com.jalberen.android.player.model.RepeatMode
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.player.util.TimerNumberCache
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.databinding.ActivityVideoPlayerBinding
import com.jalberen.android.prototype.net.PlayerMetaListener
import com.jalberen.android.prototype.playRate.PlayRatePickerFragment
import com.jalberen.android.prototype.trackDetails.setDurationText
import com.jalberen.android.prototype.util.DurationHelper
import com.jalberen.android.prototype.util.StateDrawable
import com.jalberen.android.prototype.util.title
import com.jalberen.android.shared.BaseActivity
import com.google.android.gms.cast.framework.CastButtonFactory

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class VideoPlayerActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var playerManager: JalberenPlayerManager
    @Inject
    lateinit var durationHelper: DurationHelper
    @Inject
    lateinit var connectivity: ConnectivityLiveData
    @Inject
    lateinit var playerMetaListener: PlayerMetaListener
    /**
     * Holds the shuffle and repeat state that the observers in onCreate push to the player
     * manager; created in onCreate after injection.
     */
    private lateinit var videoPlayerViewModel: VideoPlayerViewModel

    /**
     * Lazy because resolving a color needs the activity's context, which is first used here during
     * onCreate.
     */
    private val foregroundColor: Int by lazy {
        ContextCompat.getColor(this, R.color.video_player_foreground)
    }
    /**
     * One shared formatter serves both time labels through formatTime.
     */
    private val timerCache = TimerNumberCache("%02d")
    /**
     * Last position received from positionLiveData; the seek bar drag math and updatePosition's
     * default arguments both read it.
     */
    private var position = Position()
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, player position
     * updates leave the seek bar and labels alone so the drag preview is not overwritten.
     */
    private var isUserSeeking = false
    /**
     * At most one pending auto-hide; replaced by scheduleHideOverlay, cancelled when the overlay
     * hides or a drag starts.
     */
    private var hideOverlayJob: Job? = null
    private lateinit var binding: ActivityVideoPlayerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else; cleared again in onDestroy and while in picture-in-picture.
        navigateToVideoOnLaunch = true

        // Injection must run before any injected field below is touched, or the lateinit reads
        // throw.
        App.component.inject(this)
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Scoped to this activity, so shuffle and repeat state survives configuration changes.
        videoPlayerViewModel = ViewModelProvider(this, viewModelFactory)[VideoPlayerViewModel::class.java]

        binding.playerView.setOnClickListener { setOverlayVisible(true) }
        // Tapping the overlay dismisses it only for local output; with remote output it stays up.
        binding.overlay.setOnClickListener { if (playbackIsLocal()) setOverlayVisible(false) }
        binding.close.setOnClickListener { finish() }
        // Each control restarts the auto-hide timer first, so the overlay stays up for four
        // seconds after the last tap.
        binding.playButton.setOnClickListener {
            scheduleHideOverlay()
            playerManager.play()
        }
        binding.pauseButton.setOnClickListener {
            scheduleHideOverlay()
            playerManager.pause()
        }
        binding.skipBackward.setImageDrawable(ContextCompat.getDrawable(App.get().drawableContext, R.drawable.ic_skip_backward0))
        binding.skipBackward.setOnClickListener {
            scheduleHideOverlay()
            // Skips by skipValueSec, which is 30 seconds, in either direction.
            playerManager.skipTimeBackward(skipValueSec)
        }
        binding.skipForward.setImageDrawable(ContextCompat.getDrawable(App.get().drawableContext, R.drawable.ic_skip_forward0))
        binding.skipForward.setOnClickListener {
            scheduleHideOverlay()
            playerManager.skipTimeForward(skipValueSec)
        }
        with(binding.pictureInPicture) {
            // On devices without the feature the button is hidden; the click still checks API 26
            // because the params builder needs it, while the support check only needs API 24.
            if (pictureInPictureModeSupported()) {
                setOnClickListener {
                    // PictureInPictureParams needs API 26
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        enterPictureInPictureMode(PictureInPictureParams.Builder().build())
                    }
                }
            } else {
                isVisible = false
            }
        }
        initSeekbar()

        with(binding.playbackRate) {
            // Same hue as the foreground with alpha 70 of 255, about 27% opacity; shuffle and
            // repeat build the same background.
            val backgroundColor = Color.argb(70, Color.red(foregroundColor), Color.green(foregroundColor), Color.blue(foregroundColor))
            background = StateDrawable.getDrawable(foregroundColor, backgroundColor, isRectangle = true)

            setOnClickListener {
                scheduleHideOverlay()
                PlayRatePickerFragment().show(supportFragmentManager, "PlayRatePickerFragment")
            }
        }

        // Null infos are ignored, so the screen keeps its last state.
        playerManager.playerInfo.observe(this) { info ->
            info?.let { onPlayerInfoUpdated(it) }
        }

        // The position is always stored, but the view refreshes only when the user is not dragging
        // the seek bar.
        playerManager.positionLiveData.observe(this) {
            if (it != null) {
                position = it
                if (!isUserSeeking) updatePosition()
            }
        }

        // Attaches the video surface here; onDestroy clears it again.
        playerMetaListener.setVideoSurface(binding.playerView)

        setupConnectionStatusView()
        setup(binding.castButton)

        // Off dims the button to half opacity. onPlayerInfoUpdated also feeds this view model
        // state through setShuffleMode.
        videoPlayerViewModel.isShuffleModeOn.observe(this) { isShuffleModeOn ->
            playerManager.setShuffleMode(isShuffleModeOn)
            binding.shuffle.alpha = if (isShuffleModeOn) 1f else 0.5f
        }

        with(binding.shuffle) {
            val backgroundColor = Color.argb(70, Color.red(foregroundColor), Color.green(foregroundColor), Color.blue(foregroundColor))
            background = StateDrawable.getDrawable(foregroundColor, backgroundColor, isRectangle = true)
            setOnClickListener {
                videoPlayerViewModel.changeShuffleMode()
            }
        }

        videoPlayerViewModel.repeatMode.observe(this) { repeat ->
            playerManager.setRepeatMode(repeat)

            // OFF shows the repeat icon dimmed, REPEAT shows it at full opacity, REPEAT_ONCE
            // switches icons; any other value leaves the button unchanged.
            when (repeat) {
                RepeatMode.OFF -> {
                    with(binding.repeat) {
                        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat)!!)
                        alpha = 0.5f
                    }
                }
                RepeatMode.REPEAT -> {
                    with(binding.repeat) {
                        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat)!!)
                        alpha = 1f
                    }
                }
                RepeatMode.REPEAT_ONCE -> {
                    with(binding.repeat) {
                        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_once)!!)
                        alpha = 1f
                    }
                }
                else -> {}
            }
        }

        with(binding.repeat) {
            val backgroundColor = Color.argb(70, Color.red(foregroundColor), Color.green(foregroundColor), Color.blue(foregroundColor))
            background = StateDrawable.getDrawable(foregroundColor, backgroundColor, isRectangle = true)
            setOnClickListener {
                videoPlayerViewModel.changeRepeatMode()
            }
        }
    }

    private fun onPlayerInfoUpdated(info: PlayerInfo) {
        // Without a current asset nothing on screen is updated.
        val currentAsset = info.currentAsset ?: return
        // Audio assets leave this screen, but the rest of the update still runs on the way out.
        if (currentAsset.isAudio()) onBackPressed()

        val track = currentAsset.track
        binding.creator.text = track?.creator
        binding.title.text = currentAsset.title()
        track?.also { binding.duration.setDurationText(it, durationHelper) }
        updatePlaybackRate(info.playbackRate)
        updatePlaybackState(info.isPlayRequested, info.playbackState)
        updateShuffleMode(info.isShuffleModeOn)
        updateRepeatMode(info.repeatMode)

        // Remote output forces the overlay visible, since the auto-hide will not hide it;
        // picture-in-picture is only offered for local output.
        if (!playbackIsLocal() && !binding.overlay.isVisible) setOverlayVisible(true)
        binding.pictureInPicture.isEnabled = playbackIsLocal()

        // Applied as a ConstraintLayout ratio string, e.g. 16:9 gives a ratio of 1.7777778,
        // written as "1.7777778"; the params are reassigned so the view requests a new layout.
        val aspectRatio = info.videoAspectRatio
        if (aspectRatio != null) {
            val ratio = aspectRatio.toFloat()
            binding.playerView.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = ratio.toString()
                layoutParams = params
            }
        }
    }

    private fun setup(mediaRouteButton: MediaRouteButton) {
        // Lets the cast framework manage the route button's state and device picker.
        CastButtonFactory.setUpMediaRouteButton(mediaRouteButton.context, mediaRouteButton)
    }

    private fun setupConnectionStatusView() {
        with(binding.connectionStatus) {
            // The status view gets the window, a 0.7 opacity and no status bar changes, then
            // follows connectivity for this activity's lifecycle.
            window = this@VideoPlayerActivity.window
            drawBackgroundWhenFading = true
            adjustStatusBar = false
            opacity = 0.7f
            observe(this@VideoPlayerActivity, this@VideoPlayerActivity, connectivity)
        }
    }

    private fun pictureInPictureModeSupported(): Boolean {
        // Picture-in-picture exists from API 24 and still depends on the device declaring the
        // feature.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        } else {
            false
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // A picture-in-picture window is too small for controls, so the overlay is hidden; the
        // launch flag is false only while in that mode.
        if (isInPictureInPictureMode) setOverlayVisible(false)
        navigateToVideoOnLaunch = !isInPictureInPictureMode
    }

    private fun updatePlaybackRate(playbackRateOption: Float) {
        with(binding.playbackRate) {
            // At normal speed an icon replaces the text: the single placeholder character at index
            // 0 is covered by an ImageSpan, whose drawable needs explicit bounds to draw at its
            // intrinsic size. Other rates are formatted, e.g. 1.5f gives "1.5" inside
            // player_play_rate.
            if (playbackRateOption == 1f) {
                val drawable = ContextCompat.getDrawable(this@VideoPlayerActivity, R.drawable.player_action_icon_speed_alias)!!
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable.setTint(foregroundColor)

                val spannable = SpannableString("0")
                spannable.setSpan(ImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setText(spannable, TextView.BufferType.SPANNABLE)
            } else {
                text = this@VideoPlayerActivity.resources.getString(R.string.player_play_rate, playbackRateOption.toString())
            }
        }
    }

    private fun updateShuffleMode(isShuffleModeOn: Boolean) {
        // Feeds the player's state back into the view model that drives the shuffle button.
        videoPlayerViewModel.setShuffleMode(isShuffleModeOn)
    }

    private fun updateRepeatMode(repeat: RepeatMode) {
        // Feeds the player's repeat state back into the view model that drives the repeat button.
        videoPlayerViewModel.setRepeatMode(repeat)
    }

    private fun initSeekbar() {
        // A max of 10000 lets the bar resolve positions to 1/10000 of the content length.
        binding.seekbar.max = seekBarScale
        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // E.g. progress 2500 with a content length of 600000 ms gives 150000 ms; only
                    // the labels move, and the real seek waits for release.
                    val seekPosition = progress / seekBarScale.toFloat() * position.contentLength
                    updatePosition(currentPosition = seekPosition.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Stops the overlay from hiding mid-drag.
                hideOverlayJob?.cancel()
                isUserSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = false
                scheduleHideOverlay()
                seekBar?.apply {
                    // The player receives a fraction from 0 to 1, e.g. 2500 / 10000 = 0.25.
                    playerManager.seekTo(progress / max.toFloat())
                }
            }
        })
    }

    private fun showPausedState() {
        binding.pauseButton.isVisible = false
        binding.playButton.isVisible = true
        binding.progress.isVisible = false
        // The screen may sleep when paused.
        keepScreenOnDisabled()
    }

    private fun showProgressState() {
        binding.pauseButton.isVisible = false
        binding.playButton.isVisible = false
        binding.progress.isVisible = true
        // Keeps the screen on only while the video plays on this device.
        if (playbackIsLocal()) keepScreenOnEnabled()
        else keepScreenOnDisabled()
    }

    private fun showPlayingState() {
        binding.pauseButton.isVisible = true
        binding.playButton.isVisible = false
        binding.progress.isVisible = false
        if (playbackIsLocal()) keepScreenOnEnabled()
        else keepScreenOnDisabled()
    }

    private fun keepScreenOnEnabled() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun keepScreenOnDisabled() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    private fun updatePlaybackState(playRequested: Boolean, state: PlaybackState) {
        // Loading and buffering take precedence over the play request, so a requested play shows
        // the spinner until the media is ready.
        if (state == PlaybackState.LOADING || state == PlaybackState.BUFFERING) {
            showProgressState()
        } else if (playRequested) {
            showPlayingState()
        } else {
            showPausedState()
        }
    }

    /**
     * Defaults take the last known position. E.g. 30000 ms of 120000 ms gives progress 2500 and
     * labels of 30 s elapsed and 90 s remaining; a zero duration gives progress 0.
     */
    private fun updatePosition(duration: Long = position.contentLength, currentPosition: Long = position.currentPosition) {
        if (!isUserSeeking) {
            val progress = if (duration == 0L) 0 else (((currentPosition.toDouble() / duration) * seekBarScale).toInt())
            binding.seekbar.progress = progress
        }

        binding.position.text = formatTime(toSeconds(currentPosition))
        val remainingTime = toSeconds(duration - currentPosition)
        binding.positionRemaining.text = resources.getString(R.string.remainingTime, formatTime(remainingTime))
    }

    /**
     * Integer division truncates, so 1999 ms shows as 1 second.
     */
    private fun toSeconds(millis: Long) = millis / 1000

    private fun formatTime(seconds: Long): String = timerCache.getTimerTime(seconds, true)

    /**
     * Showing fades in and then starts the auto-hide; hiding cancels any pending auto-hide and
     * removes the overlay from layout once the fade ends.
     */
    private fun setOverlayVisible(isVisible: Boolean) {
        val overlay = binding.overlay
        if (isVisible) {
            overlay.isVisible = true
            overlay.animate().alpha(1f)
                .setDuration(overlayFadeMs)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        scheduleHideOverlay()
                    }
                })
        } else {
            hideOverlayJob?.cancel()
            overlay.animate().alpha(0f)
                .setDuration(overlayFadeMs)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.overlay.isVisible = false;
                    }
                })
        }
    }

    private fun scheduleHideOverlay() {
        // Each call replaces the previous timer, so the four-second countdown always restarts from
        // the latest interaction.
        hideOverlayJob?.cancel()
        // Each call replaces the previous timer, so at most one hide is pending. launchWhenResumed
        // holds the delay while the activity is not resumed. Remote playback keeps the overlay up.
        hideOverlayJob = lifecycleScope.launchWhenResumed {
            delay(overlayAutoHideDelay)
            if (isActive && playbackIsLocal()) setOverlayVisible(false)
        }
    }

    override fun onStop() {
        // Audio keeps playing after the screen stops, and remote output is left alone; only local
        // video is paused.
        val isPlayingAudio = playerManager.playerInfo.value?.currentAsset?.isAudio() ?: false
        if (!isPlayingAudio && playbackIsLocal()) {
            playerManager.pause()
        }
        super.onStop()
    }

    private fun playbackIsLocal(): Boolean {
        // With no info or no output yet, playback counts as local.
        return playerManager.playerInfo.value?.output?.let {
            it == PlaybackOutput.LOCAL
        } ?: true
    }

    override fun onDestroy() {
        // Clears the flag and detaches the surface before the view goes away.
        navigateToVideoOnLaunch = false
        playerMetaListener.clearVideoSurface()
        super.onDestroy()
    }

    companion object {
        /**
         * Set in onCreate and when picture-in-picture ends, and cleared in picture-in-picture and
         * in onDestroy.
         */
        var navigateToVideoOnLaunch = false
        private const val seekBarScale = 10000
        private const val skipValueSec = 30
        private const val overlayFadeMs = 200L
        private const val overlayAutoHideDelay = 4000L

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK so a non-activity context can start the screen, and returns
         * the intent it started.
         */
        fun launch(context: Context): Intent {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return intent
        }
    }
}

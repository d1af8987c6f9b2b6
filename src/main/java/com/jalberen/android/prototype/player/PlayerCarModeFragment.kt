/*
 * Shows a simplified player. onCreate injects the factory, and the view model is then fetched
 * lazily at activity scope. onViewCreated wires the buttons straight to the player manager and
 * observes the player state and position for the view's lifetime. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.jalberen.android.prototype.player

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import coil.load
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.util.TimerNumberCache
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.databinding.FragmentCarModePlayerBinding
import com.jalberen.android.prototype.util.title
import javax.inject.Inject

/**
 * The player for driving (playerCarModeFragment in the player's graph): large play/pause and
 * skip areas, title, creator, cover and the position; close returns to the full player.
 */
class PlayerCarModeFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: PlayerViewModelFactory

    /** The player activity's instance, shared with the full player. */
    private val viewModel: PlayerViewModel by lazy {
        // Scoping the view model to the activity gives this screen the same instance and player
        // manager as the other player screens.
        ViewModelProvider(requireActivity(), viewModelFactory)[PlayerViewModel::class.java]
    }

    /**
     * The binding is nulled in onDestroyView so the fragment does not keep its destroyed views.
     */
    private var binding: FragmentCarModePlayerBinding? = null
    private val timerCache = TimerNumberCache("%02d")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before anything reads viewModel, because the lazy getter needs the
        // lateinit factory.
        App.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentCarModePlayerBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is safe only between onCreateView, which sets the binding, and onDestroyView.
        val b = binding!!
        val manager = viewModel.playerManager
        val skipForwardSeconds = resources.getInteger(R.integer.player_skip_forward_seconds)
        val skipBackwardSeconds = resources.getInteger(R.integer.player_skip_backward_seconds)
        // A ClipDrawable draws the fraction of the colour set by its level, from 0 to 10000,
        // starting at the start edge.
        val progress = ClipDrawable(
            ColorDrawable(ContextCompat.getColor(view.context, R.color.player_seek_bar_foreground_tint)),
            Gravity.START,
            ClipDrawable.HORIZONTAL
        )

        b.skipForwardLabel.text = getString(R.string.player_skip_seconds, skipForwardSeconds.toString())
        b.skipBackwardLabel.text = getString(R.string.player_skip_seconds, skipBackwardSeconds.toString())
        b.progress.setImageDrawable(progress)
        b.progress.setBackgroundColor(ContextCompat.getColor(view.context, R.color.player_seek_bar_background_tint))
        // navigateUp goes back to the screen that opened this one.
        b.close.setOnClickListener { findNavController().navigateUp() }
        b.playToggle.setOnClickListener { manager.togglePlayPause() }
        b.skipForward.setOnClickListener { manager.skipTimeForward(skipForwardSeconds) }
        b.skipBackward.setOnClickListener { manager.skipTimeBackward(skipBackwardSeconds) }

        // Both observers stop with the view's lifecycle, so they never touch a cleared binding.
        manager.playerInfo.observe(viewLifecycleOwner) { info ->
            val asset = info.currentAsset
            // A dash fills the title, and the subtitle below, when there is no current asset or no
            // creator.
            b.title.text = asset?.title() ?: "-"
            b.subtitle.text = asset?.track?.creator ?: "-"
            // The icon follows the requested play state, not the actual one. Buffering and loading
            // show the spinner instead.
            b.playToggle.setImageResource(if (info.isPlayRequested) R.drawable.player_action_icon_pause_alias else R.drawable.player_action_icon_play_alias)
            b.buffering.visibility =
                if (info.playbackState == PlaybackState.BUFFERING || info.playbackState == PlaybackState.LOADING) View.VISIBLE
                else View.INVISIBLE
            b.image.load(asset?.track?.thumbnail)
        }
        manager.positionLiveData.observe(viewLifecycleOwner) { position ->
            val current = position.currentPosition
            b.position.text = timerCache.getProgressInSeconds(position, true)
            b.positionRemaining.text = getString(
                R.string.remainingTime,
                timerCache.getTimerTime((position.contentLength - current) / 1000, true)
            )
            // For example, 30000 of 120000 gives level 2500, a quarter-filled bar. A zero length
            // gives an empty bar and avoids a division by zero.
            progress.level = if (position.contentLength > 0) (current * 10000 / position.contentLength).toInt() else 0
        }
    }

    /**
     * Clears the binding reference.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

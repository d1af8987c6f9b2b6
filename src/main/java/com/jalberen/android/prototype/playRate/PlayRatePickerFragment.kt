/*
 * Shows a bottom sheet listing playback rates and applies the one the user taps to the player.
 * onCreate injects dependencies and gets the PlayerViewModel scoped to the hosting activity, so a
 * rate change reaches the same player the activity uses. onActivityCreated binds the views and
 * gives the adapter its inflater and click listener. It then passes the adapter the rate options
 * and the current rate. A tap changes the rate, blocks further taps and dismisses after 200 ms,
 * and onDestroyView drops that pending dismiss.
 */
package com.jalberen.android.prototype.playRate

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.player.PlayerViewModel
import com.jalberen.android.prototype.player.PlayerViewModelFactory
import com.jalberen.android.prototype.util.ChipShapeDrawable
import com.jalberen.android.prototype.util.RoundedBottomSheetDialogFragment
import javax.inject.Inject

class PlayRatePickerFragment : RoundedBottomSheetDialogFragment() {

    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var viewModel: PlayerViewModel
    private lateinit var swipingIndicator: View
    private lateinit var playRateList: RecyclerView
    /**
     * Set to false after the first handled tap and never set back in this class, so one dialog
     * instance applies at most one rate change.
     */
    private var isClickHandlingAllowed = true

    @Inject
    lateinit var viewModelFactory: PlayerViewModelFactory

    @Inject
    lateinit var adapter: PlayRateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.component.inject(this)
        // Must come after inject, because viewModelFactory is only assigned by the injection.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(PlayerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_play_rate_picker, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = requireView()

        swipingIndicator = view.findViewById(R.id.swiping_indicator)
        playRateList = view.findViewById(R.id.play_rate_list)

        val indicatorColor =
            ContextCompat.getColor(view.context, R.color.playback_rate_swiping_indicator)

        swipingIndicator.background = ChipShapeDrawable(color = indicatorColor)
        playRateList.layoutManager = LinearLayoutManager(context)
        playRateList.adapter = adapter

        adapter.inflater = LayoutInflater.from(context)
        adapter.listener = object : PlayRateAdapter.Listener {
            override fun onClicked(option: Float) {
                // Taps arriving during the 200 ms before dismissal are ignored here.
                if (!isClickHandlingAllowed) {
                    return
                }

                viewModel.changePlaybackRate(option)
                sleepAndDismiss()
            }
        }

        val playerInfo = viewModel.playerManager.playerInfo.value
        // With no player info yet, the adapter is given 1f, normal speed, as the current rate.
        val playRate = playerInfo?.playbackRate ?: 1f
        adapter.showOptions(viewModel.playerManager.playRateOptions, playRate)
    }

    override fun onDestroyView() {
        // A pending dismiss must not run on a detached fragment.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // Ignores further clicks and closes the dialog after a short delay, state saved or not
    private fun sleepAndDismiss() {
        isClickHandlingAllowed = false
        handler.postDelayed({ dismissAllowingStateLoss() }, 200)
    }
}

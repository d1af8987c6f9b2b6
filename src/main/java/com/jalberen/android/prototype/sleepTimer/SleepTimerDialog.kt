/*
 * Shows the sleep timer options as a bottom sheet and sends the chosen option to the
 * activity-scoped PlayerViewModel. onCreate injects dependencies and gets the view model.
 * onViewCreated then sets up the adapter's inflater and listener before handing it the option
 * values. The view model is needed there, so onCreate must run first. A choice starts or clears
 * the timer, and the dialog closes shortly afterwards through a main-thread handler. onDestroyView
 * clears that handler.
 */
package com.jalberen.android.prototype.sleepTimer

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

class SleepTimerDialog : RoundedBottomSheetDialogFragment() {
    @Inject lateinit var adapter: SleepTimerAdapter
    @Inject lateinit var viewModelFactory: PlayerViewModelFactory
    private lateinit var viewModel: PlayerViewModel
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set to false after the first handled choice, so that further option clicks during the
     * closing delay are ignored. The cancel path does not check it.
     */
    private var isClickHandlingAllowed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.component.inject(this)

        // Scoped to the activity, so this dialog shares the view model instance that other users
        // in the same activity get with this factory.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(PlayerViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_sleep_timer, container, false)
    }

    private lateinit var swipingIndicator: View
    private lateinit var sleepTimeList: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipingIndicator = view.findViewById(R.id.swiping_indicator)
        sleepTimeList = view.findViewById(R.id.sleep_time_list)
        swipingIndicator.background = ChipShapeDrawable(
            ContextCompat.getColor(view.context, R.color.snooze_swiping_indicator)
        )

        sleepTimeList.layoutManager = LinearLayoutManager(context)
        sleepTimeList.adapter = adapter
        // The inflater and listener are assigned before showOptions triggers a layout, because the
        // adapter's lateinit fields are read when holders are created and bound.
        adapter.apply {
            this.inflater = LayoutInflater.from(context)
            this.listener = object : SleepTimerAdapter.Listener {
                override fun onClickedCancelSleep() {
                    viewModel.clearSleepTimer()
                    sleepAndDismiss()
                }

                override fun onClicked(option: Int) {
                    if (!isClickHandlingAllowed) return

                    viewModel.startSleep(option)
                    sleepAndDismiss()
                }
            }
            showOptions(viewModel.playerManager.sleepTimerOptions)
        }
    }

    override fun onDestroyView() {
        // A pending dismiss must not run on a detached fragment.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun sleepAndDismiss() {
        isClickHandlingAllowed = false
        // Closes the dialog 200 ms after a choice, also once the state is saved.
        handler.postDelayed({ dismissAllowingStateLoss() }, 200)
    }

    companion object {
        fun newInstance(): SleepTimerDialog {
            return SleepTimerDialog()
        }
    }
}

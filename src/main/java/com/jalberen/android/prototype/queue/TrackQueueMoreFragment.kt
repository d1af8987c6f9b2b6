/*
 * Bottom sheet of actions for one queue entry: open the track's details, or remove the entry
 * unless it is the active one. onCreate injects the factory and builds the view model, which must
 * exist before onViewCreated. onViewCreated reads the QueueMoreArgs and hands the asset id and
 * position to the view model. It then styles the rows, wires their taps and dismisses the sheet
 * once queueModifiedLD reports true.
 */
package com.jalberen.android.prototype.queue

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.navigation.append
import com.jalberen.android.prototype.util.ChipShapeDrawable
import com.jalberen.android.prototype.util.RoundedBottomSheetDialogFragment
import com.jalberen.android.prototype.util.StateDrawable
import com.jalberen.android.shared.util.StrokeDrawable
import javax.inject.Inject

class TrackQueueMoreFragment : RoundedBottomSheetDialogFragment() {

    private lateinit var swipingIndicator: View
    private lateinit var info: TextView
    private lateinit var remove: TextView

    @Inject lateinit var viewModelFactory: TrackQueueMoreViewModelFactory
    private lateinit var viewModel: TrackQueueMoreViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the provider call, because viewModelFactory is lateinit.
        App.component.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(TrackQueueMoreViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_track_queue_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sheet must be opened with a QueueMoreArgs stored under "queueMore"; without one,
        // this throws.
        val args = requireArguments().getParcelable<QueueMoreArgs>("queueMore")!!

        // This is set before any tap is wired, so the remove action already knows which item it
        // targets.
        viewModel.setConfiguredQueueItem(args.assetId, args.position)

        swipingIndicator = requireView().findViewById(R.id.swiping_indicator)
        info = requireView().findViewById(R.id.info)
        remove = requireView().findViewById(R.id.remove)

        // The active item cannot be removed from here, so its row is hidden.
        remove.visibility = if (args.isActive) View.GONE else View.VISIBLE

        swipingIndicator.background = ChipShapeDrawable(ContextCompat.getColor(requireContext(), R.color.snooze_swiping_indicator))

        val density = requireContext().resources.displayMetrics.density
        val labelColor = ContextCompat.getColor(requireContext(), R.color.label0)
        // Keeps the label's RGB but sets alpha to 70 of 255, about 27% opacity. For example,
        // 0xFF202020 becomes 0x46202020.
        val labelDimmedColor = Color.argb(70,
            Color.red(labelColor), Color.green(labelColor), Color.blue(labelColor))
        val separatorPadding = requireContext().resources.getDimension(R.dimen.download_more_separator_padding_side)
        val separatorColor = ContextCompat.getColor(requireContext(), R.color.download_more_separator_color)

        // Info and remove get the same pair of colors, so both rows react alike.
        info.background = StateDrawable.getDrawable(Color.WHITE, labelDimmedColor)
        info.setOnClickListener {
            findNavController().navigate(append(NavRoute.TrackDetails, args.trackId))
            dismiss()
        }

        // The separator stroke is layered above the state background, so it draws on top of it.
        remove.background = LayerDrawable(arrayOf<Drawable>(
            StateDrawable.getDrawable(Color.WHITE, labelDimmedColor),
            StrokeDrawable().apply {
                // density.toInt() truncates, so a density of 2.75 gives a 2 px line.
                setStrokeWidths(0, density.toInt(), 0, 0)
                setStrokeColor(separatorColor)
                setPadding(separatorPadding.toInt(), 0, separatorPadding.toInt(), 0)
            }
        ))
        remove.setOnClickListener {
            // The sheet closes right after the request and does not wait for queueModifiedLD.
            viewModel.onRemoveQueueItemClicked()
            dismiss()
        }

        viewModel.queueModifiedLD.observe(viewLifecycleOwner, Observer {
            // A null value returns without acting and false leaves the sheet open; only true
            // dismisses it.
            if (it ?: return@Observer) dismiss()
        })
    }
}

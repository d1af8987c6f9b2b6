/*
 * Shows a bottom sheet of actions for one download and shows only the actions that fit the
 * download's current state. The actions are: open track details, clear, retry, pause and resume.
 * onCreate injects the factory and builds the view model. onActivityCreated then reads the
 * "downloadMore" arguments, passes the download id to the view model, styles and wires each row,
 * and finally observes stateLD to toggle row visibility. Each action row calls its view model
 * handler and then dismisses the sheet, and a null state emission also dismisses it.
 */
package com.jalberen.android.prototype.queue

import android.graphics.Color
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
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.navigation.append
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.util.ChipShapeDrawable
import com.jalberen.android.prototype.util.RoundedBottomSheetDialogFragment
import com.jalberen.android.prototype.util.StateDrawable
import com.jalberen.android.shared.util.StrokeDrawable
import javax.inject.Inject

class TrackDownloadMoreFragment : RoundedBottomSheetDialogFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this, ...), so the same instance is
     * returned across configuration changes of this fragment.
     */
    private lateinit var viewModel: TrackDownloadMoreViewModel

    /**
     * Set by App.component.inject(this) in onCreate and read right after by ViewModelProvider, so
     * injection has to run first.
     */
    @Inject
    lateinit var viewModelFactory: TrackDownloadMoreViewModelFactory

    private lateinit var swipingIndicator: View
    private lateinit var info: TextView
    private lateinit var clear: TextView
    private lateinit var retry: TextView
    private lateinit var pause: TextView
    private lateinit var resume: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the ViewModelProvider call came first, reading the uninitialized lateinit factory
        // would throw UninitializedPropertyAccessException.
        App.component.inject(this)
        viewModel = ViewModelProvider(
                this,
                viewModelFactory
        ).get(TrackDownloadMoreViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.fragment_track_download_more, container, false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = requireContext()

        // requireArguments throws IllegalStateException when no bundle was set, and the !! throws
        // NullPointerException when the "downloadMore" entry is missing.
        val args = requireArguments().getParcelable<DownloadMoreArgs>("downloadMore")!!
        // The id is handed over before stateLD is observed at the end of this method.
        viewModel.setDownloadId(args.downloadId)

        swipingIndicator = requireView().findViewById(R.id.swiping_indicator)
        info = requireView().findViewById(R.id.info)
        clear = requireView().findViewById(R.id.clear)
        retry = requireView().findViewById(R.id.retry)
        pause = requireView().findViewById(R.id.pause)
        resume = requireView().findViewById(R.id.resume)

        swipingIndicator.background = ChipShapeDrawable(
                ContextCompat.getColor(context, R.color.snooze_swiping_indicator)
        )

        // density converts dp to pixels, and the later toInt() truncates it; for example, 2.625
        // gives a 2 px separator, while 0.75 gives 0 px and so no visible stroke.
        val density = requireContext().resources.displayMetrics.density
        // Keeps label0's RGB but replaces its alpha with 70 of 255, about 27% opacity; for
        // example, opaque black 0xFF000000 becomes 0x46000000. This is used as the pressed or
        // highlight colour over the white fill.
        val foreground = ContextCompat.getColor(
                requireContext(),
                R.color.label0
        ).let { Color.argb(70, Color.red(it), Color.green(it), Color.blue(it)) }
        // getDimension returns pixels as a float, which is truncated by toInt() when applied as
        // horizontal inset on the separator stroke.
        val horizontal = requireContext().resources.getDimension(
                R.dimen.download_more_separator_padding_side
        )
        val separator = ContextCompat.getColor(
                requireContext(),
                R.color.download_more_separator_color
        )

        // The info row gets only the state fill and no separator layer, unlike the four action
        // rows below.
        info.background = StateDrawable.getDrawable(
                backgroundColor = Color.WHITE,
                foregroundColor = foreground
        )
        info.setOnClickListener {
            // Navigates to the track details route built by appending the track id from the same
            // arguments.
            findNavController().navigate(append(NavRoute.TrackDetails, args.trackId))
        }

        // LayerDrawable draws its layers in array order, so the state fill is painted first and
        // the thin separator stroke sits on top of it. The stroke is one density-derived width on
        // a single side and is inset by the side padding.
        clear.background = LayerDrawable(arrayOf(
                StateDrawable.getDrawable(
                        backgroundColor = Color.WHITE,
                        foregroundColor = foreground
                ),
                StrokeDrawable().apply {
                    setStrokeWidths(0, density.toInt(), 0, 0)
                    setStrokeColor(separator)
                    setPadding(horizontal.toInt(), 0, horizontal.toInt(), 0)
                }
        ))
        // The view model action runs before dismiss(), so the request is issued even though the
        // sheet closes immediately.
        clear.setOnClickListener {
            viewModel.onClickedClear()
            dismiss()
        }

        // This is the same two-layer background as clear, built as fresh instances, because a
        // Drawable keeps its own bounds and state and so shouldn't be shared between views.
        retry.background = LayerDrawable(arrayOf(
                StateDrawable.getDrawable(
                        backgroundColor = Color.WHITE,
                        foregroundColor = foreground
                ),
                StrokeDrawable().apply {
                    setStrokeWidths(0, density.toInt(), 0, 0)
                    setStrokeColor(separator)
                    setPadding(horizontal.toInt(), 0, horizontal.toInt(), 0)
                }
        ))
        retry.setOnClickListener {
            viewModel.onClickedRetry()
            dismiss()
        }

        // Same background construction as clear and retry.
        pause.background = LayerDrawable(arrayOf(
                StateDrawable.getDrawable(
                        backgroundColor = Color.WHITE,
                        foregroundColor = foreground
                ),
                StrokeDrawable().apply {
                    setStrokeWidths(0, density.toInt(), 0, 0)
                    setStrokeColor(separator)
                    setPadding(horizontal.toInt(), 0, horizontal.toInt(), 0)
                }
        ))
        pause.setOnClickListener {
            viewModel.onClickedPause()
            dismiss()
        }

        // Same background construction as the other action rows.
        resume.background = LayerDrawable(arrayOf(
                StateDrawable.getDrawable(
                        backgroundColor = Color.WHITE,
                        foregroundColor = foreground
                ),
                StrokeDrawable().apply {
                    setStrokeWidths(0, density.toInt(), 0, 0)
                    setStrokeColor(separator)
                    setPadding(horizontal.toInt(), 0, horizontal.toInt(), 0)
                }
        ))
        resume.setOnClickListener {
            viewModel.onClickedResume()
            dismiss()
        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, even if the
        // fragment itself lives on.
        viewModel.stateLD.observe(viewLifecycleOwner, Observer {
            // A null emission closes the sheet, and the visibility logic below is then skipped.
            if (it == null) {
                dismiss()
                return@Observer
            }

            // With no known download state, only the details row is offered.
            if (it.state == null) {
                info.visibility = View.VISIBLE
                clear.visibility = View.GONE
                retry.visibility = View.GONE
                pause.visibility = View.GONE
                resume.visibility = View.GONE

            } else {
                // Visibility by state: COMPLETED shows info and clear; FAILED adds retry; PAUSED
                // adds resume; QUEUED and DOWNLOADING add pause; REMOVING shows info only. Info is
                // visible in every branch.
                when (it.state) {
                    AssetDownloadHelper.State.COMPLETED -> {
                        info.visibility = View.VISIBLE
                        clear.visibility = View.VISIBLE
                        retry.visibility = View.GONE
                        pause.visibility = View.GONE
                        resume.visibility = View.GONE
                    }
                    AssetDownloadHelper.State.FAILED -> {
                        info.visibility = View.VISIBLE
                        clear.visibility = View.VISIBLE
                        retry.visibility = View.VISIBLE
                        pause.visibility = View.GONE
                        resume.visibility = View.GONE
                    }
                    AssetDownloadHelper.State.PAUSED -> {
                        info.visibility = View.VISIBLE
                        clear.visibility = View.VISIBLE
                        retry.visibility = View.GONE
                        pause.visibility = View.GONE
                        resume.visibility = View.VISIBLE
                    }
                    AssetDownloadHelper.State.QUEUED -> {
                        info.visibility = View.VISIBLE
                        clear.visibility = View.VISIBLE
                        retry.visibility = View.GONE
                        pause.visibility = View.VISIBLE
                        resume.visibility = View.GONE
                    }
                    AssetDownloadHelper.State.DOWNLOADING -> {
                        info.visibility = View.VISIBLE
                        clear.visibility = View.VISIBLE
                        retry.visibility = View.GONE
                        pause.visibility = View.VISIBLE
                        resume.visibility = View.GONE
                    }
                    // While removing, clear is hidden along with every other action, leaving only
                    // the details row.
                    AssetDownloadHelper.State.REMOVING -> {
                        info.visibility = View.VISIBLE
                        clear.visibility = View.GONE
                        retry.visibility = View.GONE
                        pause.visibility = View.GONE
                        resume.visibility = View.GONE
                    }
                }
            }
        })
    }

}

/*
 * Hosts the search screen as a Compose view inside a view-binding layout, with three view models
 * shared at activity scope and built by an injected factory. onCreate injects dependencies and
 * installs a back handler that clears the results when handleBackPress is set. onCreateView
 * inflates the binding, and onViewCreated wires keyboard padding, the connection banner and the
 * Compose content before starting the data load. Track taps reach openTrack, which either plays
 * the track's assets or opens its details, depending on the player rules. The binding exists only
 * between onCreateView and onDestroyView, so code that touches it must handle null.
 */
package com.jalberen.android.prototype.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.FragmentSearchComposeBinding
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel
import com.jalberen.android.prototype.trackDetails.TrackViewModel
import com.jalberen.android.prototype.util.AvailableScreenHeightHelper
import com.jalberen.android.prototype.util.ktx.openTrackDetails
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.PlayerUIBool
import com.jalberen.android.ui.rules.getRules
import com.jalberen.android.ui.theme.AppTheme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import timber.log.Timber

class SearchComposeFragment : Fragment() {
    private var binding: FragmentSearchComposeBinding? = null

    /**
     * Injected in onCreate. It must be set before any of the lazy view models below is first read,
     * or the lateinit access throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Scoped to the activity, so fragments of that activity that ask with this factory share one
     * instance, and it outlives this fragment's view.
     */
    internal val viewModel: SearchComposeViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            viewModelFactory
        )[SearchComposeViewModel::class.java]
    }
    internal val trackViewModel: TrackViewModel by lazy {
        ViewModelProvider(requireActivity(),
            viewModelFactory
        )[TrackViewModel::class.java]
    }
    private val playerViewModel: AssetPlayerViewModel by lazy {
        ViewModelProvider(requireActivity(),
            viewModelFactory
        )[AssetPlayerViewModel::class.java]
    }
    private var circularProgressDrawable: CircularProgressDrawable? = null
    private val availableHeightHelper = AvailableScreenHeightHelper()
    /**
     * When true, the next back press clears the search results instead of leaving the screen, and
     * the flag then resets to false after that one use.
     */
    internal var handleBackPress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)

        // The fragment is the lifecycle owner, so this callback is active only while the fragment
        // is at least started, and it is removed when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (handleBackPress) {
                    viewModel.onRequestClearSearchResults()
                    handleBackPress = false
                } else {
                    // Disabling first makes the dispatcher skip this callback, so the re-sent
                    // press goes to the next handler instead of looping back here.
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Tags crash reports with this screen's class name.
        FirebaseCrashlytics.getInstance().setCustomKey("view", javaClass.simpleName)

        binding = FragmentSearchComposeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local copy smart-casts the nullable field. Observers below capture it and are bound
        // to viewLifecycleOwner, so they stop when the view is destroyed.
        val binding = binding ?: return

        binding.connectionStatus.apply {
            window = requireActivity().window
            drawBackgroundWhenFading = true
        }

        // dynamic keyboard height adjustment
        availableHeightHelper.setup(requireContext(), requireActivity().window, viewLifecycleOwner)
        { requireView() }

        availableHeightHelper.availableHeightLD.observe(viewLifecycleOwner, Observer { availableHeight ->
            availableHeight ?: return@Observer
            // The part of the container that the available height doesn't cover is treated as the
            // keyboard. For example, a container of 2000 with 1200 available gives padding 800,
            // and 2100 available gives -100, which is clamped to 0.
            val keyboardHeight = binding.container.height - availableHeight
            val paddingBottom = keyboardHeight.coerceAtLeast(0)
            Timber.d("keyboardHeight change; padding adjusted: $paddingBottom")
            // Skips setPadding when the value hasn't changed.
            if (binding.composeView.paddingBottom != paddingBottom) {
                binding.composeView.apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                }
            }
        })

        circularProgressDrawable = CircularProgressDrawable(requireContext()).apply {
            strokeWidth = resources.getDimension(R.dimen.search__loading_indicator_line_width)
            setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.search__loading_indicator_color))
            setArrowEnabled(false)
        }

        // Hands the view model's connectivity LiveData to the status view, together with the
        // activity and the view's lifecycle owner.
        binding.connectionStatus.observe(requireActivity(), viewLifecycleOwner, viewModel.connectivityLD)

        setupComposeView()

        // Runs only after the Compose content has been set.
        viewModel.loadData()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setupComposeView() {
        // Does nothing if the view is already gone and the binding is null.
        binding?.composeView?.let { composeView ->
            val listener = TrackListener(this)
            composeView.setContent {
                AppTheme {
                    ComposeContent(this, listener).invoke()
                }
            }
        }
    }

    internal fun openTrack(data: TrackUIModel) {
        // If the rules enable PlayAsset, the track's assets start playing; otherwise the track's
        // details screen opens.
        val rules = data.playerModel.getRules()
        if (rules.bool(PlayerUIBool.PlayAsset)) {
            playPlaylist(data.track)
        } else {
            openTrackDetails(data.track)
        }
    }

    /**
     * A row's tap: plays the track or opens its details, as openTrack decides.
     */
    internal fun TrackClickAction(data: TrackUIModel): () -> Unit = { openTrack(data) }

    internal fun playPlaylist(track: Track) {
        val list = track.assets
        // Playback starts from the first asset. With an empty asset list, null is passed as the
        // start along with the empty list.
        playerViewModel.playPlaylist(list.firstOrNull(), list)
    }
}

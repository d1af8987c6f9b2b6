/*
 * Injects itself, inflates the layout and hosts Compose content built by BrowseComposeContent,
 * with a BrowseTrackListener that calls back into it. The first load of the view model's rows
 * starts from onViewCreated. The composables and the listener call openTrack, playPlaylist and
 * openResource. These hand playback to the activity-scoped player view model or navigate to
 * another browse or feed route.
 */
package com.jalberen.android.prototype.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.databinding.FragmentBrowseComposeBinding
import com.jalberen.android.prototype.feed.FeedComposeFragment
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel
import com.jalberen.android.prototype.trackDetails.TrackViewModel
import com.jalberen.android.prototype.util.ktx.getTabConfig
import com.jalberen.android.prototype.util.ktx.openTrackDetails
import com.jalberen.android.ui.model.BrowseResourceUIModel
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.PlayerUIBool
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.theme.AppTheme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import timber.log.Timber

/**
 * The browse tab: the rows of its endpoint over the tab's background image.
 */
class BrowseComposeFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the view tree is not held while the
     * fragment waits on the back stack.
     */
    private var binding: FragmentBrowseComposeBinding? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var connectivityLD: ConnectivityLiveData

    /**
     * Scoped to this fragment, so its rows and endpointId outlive the view. The two view models
     * below are scoped to the activity and are shared with other screens.
     */
    internal val viewModel: BrowseComposeViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[BrowseComposeViewModel::class.java]
    }
    internal val trackViewModel: TrackViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[TrackViewModel::class.java]
    }
    internal val playerViewModel: AssetPlayerViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[AssetPlayerViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any of the lazy view models is read, because they use the lateinit
        // viewModelFactory.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Records which screen was showing for crash reports.
        FirebaseCrashlytics.getInstance().setCustomKey("view", javaClass.simpleName)
        binding = FragmentBrowseComposeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local copy, so the rest of the method needs no null checks.
        val binding = binding ?: return
        binding.connectionStatus.apply {
            window = requireActivity().window
            drawBackgroundWhenFading = true
        }
        // Uses the view's lifecycle as well as the activity, so the status view stops observing
        // when the view is destroyed.
        binding.connectionStatus.observe(requireActivity(), viewLifecycleOwner, connectivityLD)
        val trackListener = BrowseTrackListener(this)
        binding.composeView.setContent {
            AppTheme {
                BrowseComposeContent(this, trackListener).invoke()
            }
        }
        // Null only the first time this view model is used. After rotation or back navigation it
        // keeps its rows and id, so no reload runs. A route's ARG_ENDPOINT_ID wins over the tab's
        // endpoint_id. If both are null, loadData returns at once and the state stays Loading.
        if (viewModel.endpointId == null) {
            viewModel.endpointId = arguments?.getString(ARG_ENDPOINT_ID) ?: getTabConfig()?.endpoint_id
            viewModel.loadData(false)
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** The PlayAsset rule plays the track at once; otherwise its details open. */
    internal fun openTrack(data: TrackUIModel) {
        // Plays the first asset within the track's full asset list. With no assets, the asset
        // passed is null.
        if (data.playerModel.rules.bool(PlayerUIBool.PlayAsset)) {
            playPlaylist(data.track.assets.firstOrNull(), data.track.assets)
        } else {
            openTrackDetails(data.track)
        }
    }

    internal fun playPlaylist(asset: Asset?, playlist: List<Asset>) {
        playerViewModel.playPlaylist(asset, playlist)
    }

    /** A browse resource opens that browse endpoint, a feed resource that feed. */
    internal fun openResource(model: BrowseResourceUIModel) {
        val navController = findNavController()
        // For example, a Browse resource with id 401 gives "Browse?endpointId=401". A Feed
        // resource gets FeedComposeFragment's route instead.
        val path = if (model.type == BrowseItem.Type.Feed) FeedComposeFragment.route(model.resource.id.toString())
        else route(model.resource.id.toString())
        // Checked first because navigate throws IllegalArgumentException for a route the graph
        // lacks; here it only logs and stays.
        navController.graph.findNode(path) ?: return Timber.w("no destination for $path")
        navController.navigate(path)
    }

    companion object {
        const val ARG_ENDPOINT_ID = "endpointId"

        /** A browse resource's route, e.g. "Browse?endpointId=401" (apart from the tabs' "Browse/<index>"). */
        fun route(endpointId: String) = "${NavRoute.Browse.name}?$ARG_ENDPOINT_ID=$endpointId"
    }
}

/*
 * The fragment is injected in onCreate, then builds four Compose views in onViewCreated: a title
 * from the tab label, the filter rows, the track list and a loading or empty overlay. All four are
 * fed by FeedComposeViewModel's state flows. The feed view model belongs to this fragment, while
 * the track and player view models are taken from the activity and so are shared with other
 * screens. Filter chips call back into the view model, which fetches the feed again, and list taps
 * go through openTrack. The view binding exists only between onCreateView and onDestroyView.
 */
package com.jalberen.android.prototype.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.databinding.FragmentFeedComposeBinding
import com.jalberen.android.prototype.feed.FeedComposeViewModel.State
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel
import com.jalberen.android.prototype.trackDetails.TrackViewModel
import com.jalberen.android.prototype.util.ktx.getTabConfig
import com.jalberen.android.prototype.util.ktx.openTrackDetails
import com.jalberen.android.prototype.util.ktx.shareTrack
import com.jalberen.android.ui.components.TrackListItem
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.PlayerUIBool
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.theme.AppTheme
import com.jalberen.android.ui.theme.LocalColors
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The feed: a tab or sub-tab of type FEED (its endpoint_id is the feed id) or a browse row's feed
 * (FeedComposeFragment.route). Its filter groups, each with the count of its selected options, narrow
 * the listed tracks; a tap plays the list from the track or opens its details (PlayAsset rule).
 */
class FeedComposeFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var connectivityLD: ConnectivityLiveData

    /**
     * Null outside the view's lifetime; onViewCreated returns early if it is missing.
     */
    private var binding: FragmentFeedComposeBinding? = null

    /**
     * Lazy, so the factory is read only after injection in onCreate; this view model is scoped to
     * the fragment.
     */
    internal val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[FeedComposeViewModel::class.java]
    }
    /**
     * Activity-scoped, so favourites toggled here go through the same instance that other screens
     * of the activity use.
     */
    internal val trackViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[TrackViewModel::class.java]
    }
    private val playerViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[AssetPlayerViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tags crash reports with the fragment's class name.
        FirebaseCrashlytics.getInstance().setCustomKey("view", javaClass.simpleName)
        return FragmentFeedComposeBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    /**
     * The feed id comes from the fragment argument first, else from the tab config's endpoint_id.
     * An id that is missing or not a number loads nothing, so the state stays Loading and the
     * spinner remains.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The status view gets the activity's window and observes connectivity for the view's
        // lifetime.
        binding.connectionStatus.window = requireActivity().window
        binding.connectionStatus.observe(requireActivity(), viewLifecycleOwner, connectivityLD)
        (arguments?.getString(ARG_FEED_ID) ?: getTabConfig()?.endpoint_id)?.toLongOrNull()
            ?.let { viewModel.load(it) }

        // Row actions: a tap goes through openTrack, info opens the track's details, share shares
        // the track, and the favourite toggle goes to the shared TrackViewModel.
        val listener = object : TrackActionsListener {
            override fun onClickTrack(data: TrackUIModel) = openTrack(data)
            override fun onClickInfo(track: Track) = openTrackDetails(track)
            override fun onClickShare(track: Track) = shareTrack(track)
            override fun onToggleFavorite(track: Track) = trackViewModel.toggleFavorite(track)
        }

        // With no tab config or no label the title is empty.
        binding.toolbarCompose.setContent {
            AppTheme {
                Text(
                    text = getTabConfig()?.label.orEmpty(),
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.h5.copy(color = LocalColors.current.backdropOn),
                )
            }
        }
        // Each group is one horizontally scrolling row holding its name, the count of its selected
        // options and one chip per option. The selection is a single set of option values across
        // all groups.
        binding.filtersContainer.setContent {
            AppTheme {
                val filters by viewModel.filters.collectAsStateWithLifecycle()
                val selected by viewModel.selected.collectAsStateWithLifecycle()
                Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                    filters.forEach { filter ->
                        Row(
                            modifier = Modifier.horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(text = filter.group, style = MaterialTheme.typography.subtitle2.copy(color = LocalColors.current.backdropOn))
                            // Counts the group's options whose value is selected: options a, b and
                            // c with selected {a, c, x} give 2.
                            FilterCountIndicator(count = filter.options.count { it.value in selected })
                            filter.options.forEach { option ->
                                FilterChip(
                                    selected = option.value in selected,
                                    onClick = { viewModel.toggleFilter(option.value) },
                                    label = { androidx.compose.material3.Text(option.label) },
                                )
                            }
                        }
                    }
                }
            }
        }
        // Draws only in the Content state; Loading and Empty leave it blank for the overlay below.
        binding.list.setContent {
            AppTheme {
                val state by viewModel.state.collectAsStateWithLifecycle()
                (state as? State.Content)?.let { ui ->
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 40.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Compose requires these keys to be unique, so each track id may appear
                        // only once in the list.
                        items(ui.models, key = { it.track.id }) { model ->
                            TrackListItem(model = model, onClick = { openTrack(model) }, listener = listener)
                        }
                    }
                }
            }
        }
        // An overlay over the list: a centred spinner while loading, the remote empty view when
        // there are no tracks, and nothing once content is shown.
        binding.composeView.setContent {
            AppTheme {
                val state by viewModel.state.collectAsStateWithLifecycle()
                Box(modifier = Modifier.fillMaxSize()) {
                    when (state) {
                        State.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                        State.Empty -> EmptyView(
                            modifier = Modifier.fillMaxSize(),
                            titleRes = R.string.library_empty_heading_remote,
                            subtitleRes = R.string.library_empty_message_remote,
                        )
                        is State.Content -> {}
                    }
                }
            }
        }
    }

    /**
     * Dropping the binding lets the destroyed views be collected while the fragment lives on.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** The PlayAsset rule plays the listed tracks from this one; otherwise its details open. */
    internal fun openTrack(data: TrackUIModel) {
        // Plays the track's first asset within a playlist made of every listed track's assets; a
        // track with no assets passes null as the start.
        if (data.playerModel.rules.bool(PlayerUIBool.PlayAsset)) {
            playerViewModel.playPlaylist(data.track.assets.firstOrNull(), viewModel.assets)
        } else {
            openTrackDetails(data.track)
        }
    }

    companion object {
        /**
         * The argument key read in onViewCreated, also used as the query name in route.
         */
        const val ARG_FEED_ID = "feedId"

        /** A browse row's feed, e.g. "Feed?feedId=301": the tab routes ("Feed/0") take the path form. */
        fun route(feedId: String) = "${NavRoute.Feed.name}?$ARG_FEED_ID=$feedId"
    }
}

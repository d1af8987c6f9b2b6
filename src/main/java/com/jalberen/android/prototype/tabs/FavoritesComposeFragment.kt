/*
 * Shows the user's favorite tracks in a Compose screen hosted in a view-binding layout, switching
 * between a loading indicator, an empty message and a track list according to the state from
 * FavoritesComposeViewModel. Dagger injects the view-model factory in onCreate, and the three
 * lazily created view models need it. The list belongs to this fragment's view model, while
 * favorite toggling and playback go through view models shared with the activity. Row taps go
 * through openTrack, which either plays the favorites as a playlist or opens track details.
 */
package com.jalberen.android.prototype.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel
import com.jalberen.android.prototype.trackDetails.TrackViewModel
import com.jalberen.android.prototype.util.ktx.openTrackDetails
import com.jalberen.android.prototype.util.ktx.shareTrack
import com.jalberen.android.prototype.util.ktx.tabModel
import com.jalberen.android.prototype.util.ktx.topBarAction
import com.jalberen.android.ui.atoms.MainConfigTopBar
import com.jalberen.android.ui.components.LoadingView
import com.jalberen.android.ui.components.TrackListItem
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.PlayerUIBool
import com.jalberen.android.ui.rules.PlayerUIRules
import com.jalberen.android.ui.theme.AppTheme
import com.jalberen.android.ui.util.AppFlags
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class FavoritesComposeFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView, so the fragment holds no view hierarchy
     * while its view is destroyed.
     */
    private var binding: ViewComposeBinding? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Scoped to this fragment; the lazy block reads viewModelFactory, so it must not run before
     * injection in onCreate.
     */
    internal val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(FavoritesComposeViewModel::class.java)
    }

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and see
     * favorites toggled here.
     */
    internal val trackViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(TrackViewModel::class.java)
    }

    private val playerViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(AssetPlayerViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any lazy view model is first read, since their initializers use the
        // injected factory.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tags crash reports with this screen's simple class name.
        FirebaseCrashlytics.getInstance().setCustomKey("view", javaClass.simpleName)
        binding = ViewComposeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            val trackActionsListener = object :
                TrackActionsListener {
                override fun onClickTrack(data: TrackUIModel) = openTrack(data)
                override fun onClickInfo(track: Track) = openTrackDetails(track)
                override fun onClickShare(track: Track) = shareTrack(track)
                override fun onToggleFavorite(track: Track) = trackViewModel.toggleFavorite(track)
            }
            root.setContent {
                AppTheme {
                    Scaffold(
                        topBar = { tabModel?.run { MainConfigTopBar(this, { topBarAction(it) }) } }
                    ) { paddingValues ->
                        val state by viewModel.state.observeAsState()
                        val modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                        Box(modifier, contentAlignment = Alignment.TopStart) {
                            // A null state, before the LiveData has emitted, falls into the else
                            // branch and draws nothing.
                            when (state) {
                                FavoritesComposeViewModel.State.Loading -> LoadingView()
                                FavoritesComposeViewModel.State.Empty -> EmptyView(
                                    modifier = Modifier.fillMaxSize(),
                                    R.string.li_no_bookmarks_title,
                                    R.string.li_no_bookmarks_subtitle
                                )
                                FavoritesComposeViewModel.State.Content -> {
                                    val listState = rememberLazyListState()
                                    // Collected only while in the Content state; the list
                                    // recomposes whenever the view model publishes a new track
                                    // list.
                                    val list by viewModel.trackViewData.collectAsState()
                                    LazyColumn(
                                        modifier = Modifier.fillMaxSize(),
                                        state = listState,
                                        contentPadding = PaddingValues(top = 16.dp, bottom = 40.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        // Keys must be unique, since LazyColumn fails on two rows
                                        // with the same track id.
                                        items(list, key = { it.track.id }) {
                                            // A row tap goes through openTrack and its PlayAsset
                                            // rule, as the listener's onClickTrack does.
                                            TrackListItem(
                                                model = it,
                                                onClick = { openTrack(it) },
                                                listener = trackActionsListener
                                            )
                                        }
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
            // Runs on every onViewCreated, so returning from the back stack calls init again on
            // the same fragment-scoped view model.
            viewModel.init()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed hierarchy can be collected while the fragment
        // stays alive.
        binding = null
    }

    internal fun openTrack(data: TrackUIModel) {
        // Rules are built for each tap from that row's player model and a new AppFlags, so the
        // choice depends on the tapped row alone.
        val rules = PlayerUIRules(data.playerModel, AppFlags())
        if (rules.bool(PlayerUIBool.PlayAsset)) playPlaylist(data.track)
        else openTrackDetails(data.track)
    }

    internal fun playPlaylist(track: Track) {
        // Starts at the tapped track's first asset, or passes null when it has none, with the
        // assets from the favorites view model as the playlist.
        playerViewModel.playPlaylist(track.assets.firstOrNull(), viewModel.getAssets())
    }
}

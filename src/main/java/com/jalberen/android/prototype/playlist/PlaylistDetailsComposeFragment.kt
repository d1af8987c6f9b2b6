/*
 * Shows one playlist in Compose inside a view-binding host. onViewCreated reads the playlist id
 * from the arguments and asks the fragment-scoped PlaylistDetailsComposeViewModel to load it. It
 * then renders that view model's State as a spinner, an empty view, or a header followed by track
 * rows. A row tap goes through openTrack, which either starts playback through the activity-scoped
 * AssetPlayerViewModel or opens the track's details. Info, share and favourite actions arrive
 * through one TrackActionsListener given to every row. Dagger must inject viewModelFactory in
 * onCreate before any of the lazy view models is first read.
 */
package com.jalberen.android.prototype.playlist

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
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.playlist.PlaylistDetailsComposeViewModel.State
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel
import com.jalberen.android.prototype.trackDetails.TrackViewModel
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
 * The playlist that Fragment.openPlaylist opens (NavRoute.PlaylistDetails/{playlistId}): its name
 * and its tracks; a tap plays the playlist from that track or opens its details (PlayAsset rule).
 */
class PlaylistDetailsComposeFragment : Fragment() {

    /**
     * Set by AndroidSupportInjection in onCreate; reading any lazy view model before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment never keeps a
     * destroyed view hierarchy.
     */
    private var binding: ViewComposeBinding? = null

    /**
     * Scoped to this fragment, so the loaded playlist survives configuration changes and goes away
     * with the fragment.
     */
    internal val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[PlaylistDetailsComposeViewModel::class.java]
    }
    /**
     * Scoped to the activity, so it is shared with any other fragment of the activity that asks
     * the same provider for it.
     */
    internal val trackViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[TrackViewModel::class.java]
    }
    /**
     * Also activity-scoped, so playback started here runs in an instance that outlives this
     * fragment.
     */
    private val playerViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[AssetPlayerViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate and before onCreateView, which is the first point
        // that needs viewModelFactory.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tags crash reports with the class name of the screen on show.
        FirebaseCrashlytics.getInstance().setCustomKey("view", javaClass.simpleName)
        return ViewComposeBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is set in onCreateView, which runs before this method.
        val compose = binding ?: return
        // requireArguments throws if no arguments bundle was set. A bundle without the id never
        // calls load, so the screen stays on Loading. After a recreation, the view model ignores a
        // repeated call with the same id.
        requireArguments().getString(ARG_PLAYLIST_ID)?.let { viewModel.load(it) }

        // Built once per view and passed to every row; a tap on the row itself goes through
        // onClick, which calls the same openTrack.
        val listener = object : TrackActionsListener {
            override fun onClickTrack(data: TrackUIModel) = openTrack(data)
            override fun onClickInfo(track: Track) = openTrackDetails(track)
            override fun onClickShare(track: Track) = shareTrack(track)
            override fun onToggleFavorite(track: Track) = trackViewModel.toggleFavorite(track)
        }

        compose.root.setContent {
            AppTheme {
                // Collects only while the lifecycle is at least STARTED and recomposes on each new
                // State; the first value is Loading.
                val state by viewModel.state.collectAsStateWithLifecycle()
                Box(modifier = Modifier.fillMaxSize()) {
                    // Binding the state to a local lets the Content branch smart-cast and read
                    // name and models.
                    when (val ui = state) {
                        State.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                        // Shown both for a failed load and for a playlist without tracks; the view
                        // model does not tell the two apart.
                        State.Empty -> EmptyView(
                            modifier = Modifier.fillMaxSize(),
                            titleRes = R.string.library_empty_heading_remote,
                            subtitleRes = R.string.library_empty_message_remote,
                        )
                        is State.Content -> LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(bottom = 40.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // The playlist name is the list's first item, so it scrolls away
                            // together with the tracks.
                            item {
                                Text(
                                    text = ui.name,
                                    modifier = Modifier.padding(16.dp),
                                    style = MaterialTheme.typography.h5.copy(color = LocalColors.current.backdropOn),
                                )
                            }
                            // LazyColumn keys must be unique within the list; keying by track id
                            // keeps each row's state with its track when the list changes.
                            items(ui.models, key = { it.track.id }) { model ->
                                TrackListItem(model = model, onClick = { openTrack(model) }, listener = listener)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the binding does not outlive its view while the fragment stays
        // on the back stack.
        binding = null
        super.onDestroyView()
    }

    /** The PlayAsset rule plays the playlist from the track; otherwise its details open. */
    internal fun openTrack(data: TrackUIModel) {
        // The rule comes from the row's player model. When PlayAsset is set, playback starts at
        // the tapped track's first asset, or null if it has none. It plays within every asset of
        // the playlist, read from the view model at tap time.
        if (data.playerModel.rules.bool(PlayerUIBool.PlayAsset)) {
            playerViewModel.playPlaylist(data.track.assets.firstOrNull(), viewModel.assets)
        } else {
            openTrackDetails(data.track)
        }
    }

    companion object {
        /**
         * Key under which the caller puts the playlist id in the arguments bundle.
         */
        const val ARG_PLAYLIST_ID = "playlistId"
    }
}

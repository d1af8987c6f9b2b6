/*
 * Shows a screen's remote tracks in a Compose list inside a fragment, drawn from the state held by
 * RemoteTracksComposeViewModel. onCreate injects the view model factory, and the three lazily
 * built view models all depend on it. The screen-scoped view model belongs to this fragment, while
 * the track and player view models are shared at activity scope. onViewCreated passes the endpoint
 * id to the view model, builds one actions listener and sets Compose content that redraws as the
 * state changes. Taps on a track go through openTrack, which either starts playback or opens the
 * track's details.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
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
import com.jalberen.android.prototype.tabs.RemoteTracksComposeViewModel.State
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel
import com.jalberen.android.prototype.trackDetails.TrackViewModel
import com.jalberen.android.prototype.util.ktx.subTabModel
import com.jalberen.android.prototype.util.ktx.openTrackDetails
import com.jalberen.android.prototype.util.ktx.shareTrack
import com.jalberen.android.ui.components.TrackListItem
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.PlayerUIBool
import com.jalberen.android.ui.rules.getRules
import com.jalberen.android.ui.theme.AppTheme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class RemoteTracksComposeFragment : Fragment() {

    /**
     * Filled by AndroidSupportInjection in onCreate, so none of the lazy view models below may be
     * read before then.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var binding: ViewComposeBinding? = null
    /**
     * Scoped to this fragment, so the instance is kept across configuration changes for as long as
     * the fragment lives.
     */
    internal val viewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        )[RemoteTracksComposeViewModel::class.java]
    }
    /**
     * Scoped to the activity, so every fragment in the same activity that asks for TrackViewModel
     * gets this same instance.
     */
    internal val trackViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            viewModelFactory
        )[TrackViewModel::class.java]
    }
    private val playerViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            viewModelFactory
        )[AssetPlayerViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated, which is where the view models are first read.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tags crash reports with this class's simple name, "RemoteTracksComposeFragment".
        FirebaseCrashlytics.getInstance().setCustomKey("view", this::class.java.simpleName)
        // The binding is kept so onViewCreated can reach its root, and it is cleared again in
        // onDestroyView.
        return ViewComposeBinding.inflate(inflater, container, false)
            .also { binding = it }.root
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // compose view shortcuts
        val compose = binding ?: return

        // set endpoint_id
        if (subTabModel != null) {
            // If subTabModel is present but has a null endpoint_id, REMOTE_TRACKS is used. If
            // subTabModel itself is null, setEndpointId is never called.
            val endpointId = subTabModel?.endpoint_id ?: REMOTE_TRACKS
            viewModel.setEndpointId(endpointId)
        }

        // actions listener
        val listener = object : TrackActionsListener {
            // Row clicks from the listener apply the same player rule as a direct tap. Info always
            // opens details.
            override fun onClickTrack(data: TrackUIModel) {
                openTrack(data)
            }

            override fun onClickInfo(track: Track) {
                this@RemoteTracksComposeFragment.openTrackDetails(track)
            }

            override fun onClickShare(track: Track) {
                this@RemoteTracksComposeFragment.shareTrack(track)
            }

            override fun onToggleFavorite(track: Track) {
                trackViewModel.toggleFavorite(track)
            }
        }

        // setup compose content
        compose.root.setContent {
            AppTheme {
                // Collects the state only while the view's lifecycle is at least STARTED, and each
                // new state recomposes the block below.
                val state by viewModel.state.collectAsStateWithLifecycle()
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The else branch draws nothing for any state other than Loading, Content and
                    // Empty, leaving only the empty Box.
                    when (val ui = state) {
                        State.Loading -> {
                            CircularProgressIndicator(
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }
                        is State.Content -> {
                            // rememberLazyListState keeps the scroll position across
                            // recompositions while the Content state stays.
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = rememberLazyListState(),
                                contentPadding = PaddingValues(bottom = 40.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Items are keyed by track id, so rows keep their identity when
                                // the list changes. Two models with the same id would break
                                // Compose's rule that keys must be unique. contentType null puts
                                // every row in one type.
                                items(
                                    count = ui.models.size,
                                    key = { ui.models[it].track.id },
                                    contentType = { null }
                                ) { index ->
                                    val model = ui.models[index]
                                    // Tapping the row goes through openTrack and its rules, as
                                    // onClickTrack in the listener does.
                                    TrackListItem(
                                        model = model,
                                        onClick = { openTrack(model) },
                                        listener = listener
                                    )
                                }
                            }
                        }
                        State.Empty -> {
                            EmptyView(
                                modifier = Modifier.fillMaxSize(),
                                titleRes = R.string.library_empty_heading_remote,
                                subtitleRes = R.string.library_empty_message_remote,
                            )
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views once its view is destroyed. After this
        // point onViewCreated's early return covers a missing binding.
        binding = null
    }

    internal fun openTrack(data: TrackUIModel) {
        // When the rules allow PlayAsset, a tap starts playback of the track. Otherwise the same
        // tap opens the details screen.
        if (data.playerModel.getRules().bool(PlayerUIBool.PlayAsset)) {
            playPlaylist(data.track)
        } else {
            openTrackDetails(data.track)
        }
    }

    internal fun playPlaylist(track: Track) {
        // A track with no assets does nothing. Otherwise its first asset plays, with
        // viewModel.assets passed along as the playlist.
        track.assets.firstOrNull()?.let { asset ->
            playerViewModel.playPlaylist(asset, viewModel.assets)
        }
    }

    internal companion object {
        /**
         * The endpoint id that onViewCreated falls back to when subTabModel has no endpoint_id.
         */
        @Deprecated("Remove after adding endpoint_id to Bundle when initializing the fragment")
        const val REMOTE_TRACKS = "jalberen_remote_tracks"
    }
}

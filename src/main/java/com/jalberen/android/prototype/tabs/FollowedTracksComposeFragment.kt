/*
 * Shows a list of tracks with Compose and swaps between an empty view, a loading view and the
 * list, based on the activity-scoped view model's state. Tapping a track's more-tags control
 * stores a timestamped track in trackState. The sheet content observes that value and slides up a
 * tag sheet where tags can be opened or followed. Tapping a track either plays it through the
 * player view model or opens its details, depending on the track's player rules. Injection in
 * onCreate must happen before any lazy view model is read, because each one needs
 * viewModelFactory.
 */
package com.jalberen.android.prototype.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel
import com.jalberen.android.prototype.trackDetails.tags.TagsViewModel
import com.jalberen.android.prototype.util.ktx.openTag
import com.jalberen.android.prototype.util.ktx.openTrackDetails
import com.jalberen.android.ui.components.LoadingView
import com.jalberen.android.ui.components.TrackSlim
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.layout.TrackTagsSheet
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.PlayerUIBool
import com.jalberen.android.ui.rules.getRules
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.theme.AppTheme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FollowedTracksComposeFragment : Fragment() {

  /**
   * Non-null only between onCreateView and onDestroyView; setupList reaches the root through it.
   */
  private var binding: ViewComposeBinding? = null

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory

  /**
   * Built with requireActivity(), so the instance belongs to the activity and outlives this
   * fragment's view; the first access must come after the fragment is attached and injected.
   */
  private val viewModel by lazy {
    ViewModelProvider(requireActivity(), viewModelFactory)[FollowedTracksComposeViewModel::class.java]
  }

  private val tagsViewModel by lazy {
    ViewModelProvider(requireActivity(), viewModelFactory)[TagsViewModel::class.java]
  }

  /**
   * Assigned during composition, and only in the Content branch; openSheet and closeSheet read it,
   * so calling them before that branch has composed throws UninitializedPropertyAccessException.
   */
  internal lateinit var modalBottomSheetState: ModalBottomSheetState

  private val playerViewModel by lazy {
    ViewModelProvider(requireActivity(), viewModelFactory)[AssetPlayerViewModel::class.java]
  }

  /**
   * The timestamp makes each tap a distinct value. Tapping the same track at 1000 and then at 2500
   * gives (1000, t) and (2500, t), so the sheet's LaunchedEffect key changes and the sheet opens
   * again.
   */
  private val trackState = MutableLiveData<Pair<Long, Track>>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Fills viewModelFactory; this must run before the lazy view models are first touched in
    // setupList.
    AndroidSupportInjection.inject(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Tags later crash reports with this fragment's class name under the key "view".
    FirebaseCrashlytics.getInstance().setCustomKey("view", javaClass.simpleName)
    binding = ViewComposeBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupList()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view reference so the destroyed view is not held while the fragment lives on.
    binding = null
  }

  private fun setupList() {
    binding?.root?.setContent {
      AppTheme {
        val state = rememberLazyListState()
        // Collection pauses while the lifecycle is below STARTED, so state changes in the
        // background are picked up on return.
        val uiState = viewModel.state.collectAsStateWithLifecycle().value
        when (uiState) {
          FollowedTracksComposeViewModel.State.Empty -> {
            EmptyView(
              modifier = Modifier.fillMaxSize(),
              titleRes = R.string.tagged_tracks_empty_heading_nocontent,
              subtitleRes = R.string.tagged_tracks_empty_message_nocontent
            )
          }
          FollowedTracksComposeViewModel.State.Loading -> {
            LoadingView()
          }
          is FollowedTracksComposeViewModel.State.Content -> {
            // Re-remembered on each Content composition and written back to the field, so the
            // helpers below use the state tied to the current sheet.
            modalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
            val scaffoldState = rememberScaffoldState()
            val coroutineScope = rememberCoroutineScope()
            // This local shadows the fragment field, which is why the list item below writes
            // through this@FollowedTracksComposeFragment.
            val trackState = trackState.observeAsState()

            val toast: (Boolean) -> Unit = { follow ->
              Toast.makeText(
                requireContext(),
                if (follow) R.string.tagged_tracks_notice_follow_success else R.string.tagged_tracks_notice_unfollow_success,
                Toast.LENGTH_SHORT
              ).show()
            }
            val tracks = uiState.tracks
            Scaffold(
              scaffoldState = scaffoldState,
              backgroundColor = Color.Transparent
            ) { padding ->
              ModalBottomSheetLayout(
                modifier = Modifier.fillMaxSize().padding(padding),
                sheetContent = {
                  Box(Modifier.defaultMinSize(minHeight = 1.dp)) {
                    // Nothing is shown until a track has been tapped. Each tap (a new pair) shows
                    // the sheet once; a later recomposition does not show it again.
                    trackState.value?.let { track ->
                      LaunchedEffect(track) { openSheet(coroutineScope) }
                      // followedTags comes from the current Content state, so tags are shown as
                      // selected from the list's data, not from the result of followTag.
                      TrackTagsSheet(
                        track = track.second,
                        selectedTags = uiState.followedTags,
                        onTagClick = {
                          openTag(it)
                          closeSheet(coroutineScope)
                        },
                        onFollowTagClick = { tag, follow ->
                          coroutineScope.launch {
                            // The toast runs only after followTag returns inside this coroutine;
                            // an exception there skips it.
                            tagsViewModel.followTag(tag, follow)
                            toast(follow)
                          }
                        },
                        onClose = { closeSheet(coroutineScope) }
                      )
                    }
                  }
                },
                sheetState = modalBottomSheetState,
                sheetShape = AppStyle.shapes.bottomSheet,
                sheetBackgroundColor = MaterialTheme.colors.background,
              ) {
                LazyColumn(
                  modifier = Modifier.fillMaxSize(),
                  state = state,
                  verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                  // Items are keyed by track id, so ids must be unique within tracks; a duplicate
                  // key makes LazyColumn throw. Keys also keep scroll position and item state tied
                  // to the track when the list changes.
                  items(
                    tracks.size,
                    { index -> tracks[index].track.id },
                    contentType = { null }
                  ) { index ->
                    val trackData = tracks[index]
                    TrackSlim(
                      model = trackData,
                      onClickTrack = { openTrack(trackData) },
                      onClickTag = this@FollowedTracksComposeFragment::openTag,
                      onClickMoreTags = { this@FollowedTracksComposeFragment.trackState.value = System.currentTimeMillis() to it },
                    )
                  }
                }
              }

            }

          }
        }
      }
    }
  }

  private fun openSheet(coroutineScope: CoroutineScope) {
    // show() and hide() suspend while the sheet animates, so they are launched in the
    // composition's scope, which is cancelled when the content leaves composition.
    coroutineScope.launch { modalBottomSheetState.show() }
  }

  private fun closeSheet(coroutineScope: CoroutineScope) {
    coroutineScope.launch { modalBottomSheetState.hide() }
  }

  /**
   * When the PlayAsset rule is set, the track's first asset (null if it has none) is played within
   * viewModel.assets as the playlist; otherwise the track's details screen opens.
   */
  internal fun openTrack(data: TrackUIModel) {
    val rules = data.playerModel.getRules()
    if (rules.bool(PlayerUIBool.PlayAsset)) {
      playerViewModel.playPlaylist(
        data.track.assets.firstOrNull(),
        viewModel.assets
      )
    } else {
      openTrackDetails(data.track)
    }
  }

}

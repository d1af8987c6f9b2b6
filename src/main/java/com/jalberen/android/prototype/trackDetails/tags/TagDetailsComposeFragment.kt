/*
 * Hosts a Compose screen inside a view binding and renders TagsViewModel's state as loading,
 * empty, error with retry, or data. The tag shown lives in a saveable Compose state. Opening
 * another tag replaces it in place and reloads the view model, without navigating. The list and
 * the bottom sheet share a selected-track state, and the list gets a callback that shows the
 * sheet. Follow and unfollow results are reported through a short toast.
 */
package com.jalberen.android.prototype.trackDetails.tags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.util.ktx.openTrackDetails
import com.jalberen.android.ui.components.LoadingView
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.theme.AppTheme
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * A tag's tracks (the target of openTag, route "Tags/{slug}?name={name}"): follow or unfollow the
 * tag, open a track, and a track's tags in a sheet.
 */
class TagDetailsComposeFragment : Fragment() {

    /**
     * Set by AndroidSupportInjection in onCreate; viewModel reads it lazily, so it must not be
     * touched before injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Scoped to this fragment, so each tag screen instance keeps its own state.
     */
    private val viewModel by lazy { ViewModelProvider(this, viewModelFactory)[TagsViewModel::class.java] }

    /**
     * Holds the binding only between onCreateView and onDestroyView, so a destroyed view is not
     * kept.
     */
    private var binding: ViewComposeBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
        // Skipped when there is saved state; the screen then relies on the retained view model's
        // state.
        if (savedInstanceState == null) viewModel.load(argumentTag())
    }

    /**
     * "slug" is required (the !! throws otherwise); a missing name falls back to the slug, so slug
     * "jazz" without a name gives Tag("jazz", "jazz").
     */
    private fun argumentTag(): Tag {
        val slug = requireArguments().getString(ARG_SLUG)!!
        return Tag(requireArguments().getString(ARG_NAME) ?: slug, slug)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewComposeBinding.inflate(inflater, container, false).also { binding = it }.root

    @OptIn(ExperimentalMaterialApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setContent is called on the binding's root, so that root is a ComposeView.
        binding?.root?.setContent {
            AppTheme {
                // rememberSaveable keeps the tag across recreation, so a tag opened later stays
                // shown. This needs a Tag that a Bundle can store.
                val tag = rememberSaveable { mutableStateOf(argumentTag()) }
                // Plain remember: the selected track is lost on recreation, unlike the tag.
                val track = remember { mutableStateOf<Track?>(null) }
                val scope = rememberCoroutineScope()
                // show and hide suspend, so they are launched on scope from the click callbacks.
                val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
                // true selects the follow message and false the unfollow message.
                val showToast: (Boolean) -> Unit = { follow ->
                    Toast.makeText(
                        requireContext(),
                        if (follow) R.string.tagged_tracks_notice_follow_success else R.string.tagged_tracks_notice_unfollow_success,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Replaces the shown tag and reloads in place instead of pushing a new screen.
                val openTag: (Tag) -> Unit = {
                    tag.value = it
                    viewModel.load(it)
                }
                // collectAsStateWithLifecycle stops collecting while the lifecycle is below
                // STARTED; the latest state appears when it resumes.
                when (val state = viewModel.state.collectAsStateWithLifecycle().value) {
                    TagsViewModel.State.Loading -> LoadingView()
                    // Each body is built as an object and then invoked. The error body gets the
                    // tag state, so its retry loads whichever tag is shown at that moment.
                    TagsViewModel.State.Empty -> TagEmptyContent(PaddingValues())()
                    is TagsViewModel.State.Error -> TagErrorContent(state, viewModel, tag)()
                    is TagsViewModel.State.Data -> ModalBottomSheetLayout(
                        sheetState = sheetState,
                        sheetShape = AppStyle.shapes.bottomSheet,
                        sheetBackgroundColor = MaterialTheme.colors.background,
                        sheetContent = {
                            TrackTagsSheetContent(
                                state, openTag, { scope.launch { sheetState.hide() } }, track, scope, viewModel, showToast
                            )(this)
                        },
                    ) {
                        // onClose pops the navigation back stack, and onClickTrack opens the
                        // track's details screen.
                        TagsColumnContent(
                            value = state,
                            tag = tag,
                            onClickTag = openTag,
                            track = track,
                            openSheet = { scope.launch { sheetState.show() } },
                            onClickTrack = { openTrackDetails(it) },
                            onClose = { findNavController().popBackStack() },
                            scope = scope,
                            viewModel = viewModel,
                            showToast = showToast,
                        )()
                    }
                }
            }
        }
    }

    /**
     * The fragment can outlive its view, so the binding is dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * These keys must match the "slug" and "name" placeholders of the route.
     */
    companion object {
        const val ARG_SLUG = "slug"
        const val ARG_NAME = "name"
    }
}

/*
 * Shows one collection's items on a Compose screen hosted inside a fragment's inflated view, with
 * a bottom sheet of per-item options. The fragment-scoped view model supplies a Loading or Content
 * state, and the list and top bar render from that state. Tapping a row asks the activity-scoped
 * player view model to play that asset within viewModel.assets. "More" stores the row in
 * selectedItem, and an effect turns that into showing the sheet. Removing the item calls the view
 * model and clears selectedItem, which hides the sheet again.
 */
package com.jalberen.android.prototype.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel
import com.jalberen.android.ui.atoms.CenterTopBar
import com.jalberen.android.ui.components.AssetListItem
import com.jalberen.android.ui.components.LoadingView
import com.jalberen.android.ui.layout.SheetContent
import com.jalberen.android.ui.listeners.AssetActionsListener
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.theme.AppTheme
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The click target covers the full 48dp row, padding included, because clickable is applied before
 * padding.
 */
@Composable
fun OptionItem(
    modifier: Modifier = Modifier,
    text: String,
    action: () -> Unit,
) {
    Box(
        modifier = modifier
            .height(48.dp)
            .fillMaxWidth()
            .clickable(onClick = action)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.subtitle2,
        )
    }
}

/**
 * A collection's items (route "CollectionDetails/{collectionId}"): a tap plays the item within the
 * collection, "more" offers its removal.
 */
class CollectionDetailsComposeFragment : Fragment() {

    /**
     * Set by AndroidSupportInjection in onCreate, and both lazy view models read it, so neither
     * may be accessed before injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Scoped to this fragment, so it is kept across configuration changes and cleared with the
     * fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[CollectionDetailsComposeViewModel::class.java]
    }

    /**
     * Scoped to the activity, so every fragment of that activity that requests it through the same
     * factory gets this player instance.
     */
    private val playerViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[AssetPlayerViewModel::class.java]
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ViewComposeBinding? = null

    /**
     * The item whose options sheet is open; null closes it.
     */
    private var selectedItem: CollectionItemUIModel? by mutableStateOf(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the next line, because touching viewModel builds it lazily with the
        // injected factory.
        AndroidSupportInjection.inject(this)
        // The collection id argument is required, and a missing one throws here.
        viewModel.setCollectionId(requireArguments().getString(ARG_COLLECTION_ID)!!)
    }

    /**
     * Passing false leaves attaching the inflated root to the fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewComposeBinding.inflate(inflater, container, false).also { binding = it }.root

    @OptIn(ExperimentalMaterialApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.root?.setContent {
            AppTheme {
                // Collection pauses while the lifecycle is below STARTED and resumes afterwards.
                val state by viewModel.state.collectAsStateWithLifecycle()
                // With half-expansion skipped, the sheet moves straight between hidden and fully
                // expanded.
                val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
                // Keyed on selectedItem, so each change cancels any running show or hide animation
                // and starts the new one.
                LaunchedEffect(selectedItem) {
                    if (selectedItem != null) sheetState.show() else sheetState.hide()
                }
                // The sheet layout and the list exist only in the Content state. Loading shows
                // just the spinner.
                when (val content = state) {
                    CollectionDetailsComposeViewModel.State.Loading -> LoadingView()
                    is CollectionDetailsComposeViewModel.State.Content -> ModalBottomSheetLayout(
                        sheetState = sheetState,
                        sheetShape = AppStyle.shapes.bottomSheet,
                        sheetContent = {
                            val item = selectedItem
                            SheetContent(title = item?.model?.asset?.name.orEmpty(), onClose = { selectedItem = null }) {
                                // Sheet content is composed even while the sheet is hidden, so no
                                // item may be selected yet.
                                if (item != null) {
                                    OptionItem(text = stringResource(R.string.library_collection_remove_item)) {
                                        // Clearing the selection after removal makes the effect
                                        // above hide the sheet.
                                        viewModel.removeItem(item)
                                        selectedItem = null
                                    }
                                }
                            }
                        },
                    ) {
                        Column(Modifier.fillMaxSize()) {
                            CenterTopBar(
                                title = content.model.collection.name,
                                onNavigationClick = { findNavController().popBackStack() },
                            )
                            LazyColumn(Modifier.fillMaxSize()) {
                                // Keys must be unique across the list, because Compose throws on
                                // duplicate keys. Stable ids keep each row's state attached to the
                                // right item when an item is removed.
                                items(content.model.items, key = { it.id }) { item ->
                                    AssetListItem(
                                        model = item.model,
                                        showContentTypeIcon = true,
                                        onClick = { playerViewModel.playPlaylist(item.model.asset, viewModel.assets) },
                                        listener = object : AssetActionsListener {
                                            // Matches the row's onClick, so both tap paths start
                                            // playback from this asset with viewModel.assets as
                                            // the playlist.
                                            override fun onClickAsset(data: AssetUIModel) =
                                                playerViewModel.playPlaylist(data.asset, viewModel.assets)

                                            // Stores the row's CollectionItemUIModel rather than
                                            // the AssetUIModel passed in, because removeItem takes
                                            // the collection item.
                                            override fun onClickMore(data: AssetUIModel) {
                                                selectedItem = item
                                            }
                                        },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference because the fragment can outlive its view.
        binding = null
    }

    companion object {
        /**
         * Argument key read in onCreate, and every instance of this fragment needs it.
         */
        const val ARG_COLLECTION_ID = "collectionId"
    }
}

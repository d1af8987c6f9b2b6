/*
 * Shows a date-grouped list of assets in Compose, with a modal options sheet for one asset at a
 * time. Dagger injection in onCreate fills the factory that the lazily created view models need.
 * onCreateView inflates the binding, and onViewCreated registers a page listener with the parent
 * and installs the Compose content. The Compose state in selectedAsset is shared by the list's
 * "more" action, the sheet's close action and the page listener, and it decides whether the sheet
 * is shown. onDestroyView releases the binding and unregisters the listener.
 */
package com.jalberen.android.prototype.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.tabs.HistoryComposeViewModel.State
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel
import com.jalberen.android.prototype.trackDetails.options.AssetOptionsSheet
import com.jalberen.android.prototype.trackDetails.options.AssetOptionsViewModel
import com.jalberen.android.prototype.util.ktx.tabModel
import com.jalberen.android.prototype.util.ktx.topBarAction
import com.jalberen.android.ui.atoms.MainConfigTopBar
import com.jalberen.android.ui.components.AssetListItem
import com.jalberen.android.ui.components.LoadingView
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.listeners.AssetActionsListener
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.theme.AppTheme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class HistoryComposeFragment : Fragment() {

    /**
     * Set by AndroidSupportInjection.inject in onCreate, so the lazy view model properties below
     * must not be read before onCreate runs.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ViewComposeBinding? = null

    /** Added to the parent sub tab host with the view, removed with it. */
    private var pageChangeListener: SubtabsFragment.PageChangeListener? = null

    /**
     * Scoped to this fragment, so the list state belongs to this fragment rather than the
     * activity.
     */
    private val viewModel: HistoryComposeViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(HistoryComposeViewModel::class.java)
    }

    private val playerViewModel: AssetPlayerViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(AssetPlayerViewModel::class.java)
    }

    /**
     * Scoped to the activity, so any fragment in the same activity that asks this factory for
     * AssetOptionsViewModel gets the same instance.
     */
    private val assetOptionsViewModel: AssetOptionsViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)
            .get(AssetOptionsViewModel::class.java)
    }

    /**
     * Held in Compose state so that the sheet content and the LaunchedEffect react to changes. The
     * timestamp makes each tap a new value even for the same asset: tapping "more" on asset A at
     * 1000 and again at 2000 gives unequal pairs, so the effect runs again and re-shows the sheet.
     */
    private var selectedAsset: Pair<Asset, Long>? by mutableStateOf(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Tags later Crashlytics reports with the simple class name of this fragment.
        FirebaseCrashlytics.getInstance().setCustomKey("view", this::class.java.simpleName)
        binding = ViewComposeBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }

    @OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns without building anything if the binding was not created.
        val binding = this.binding ?: return

        (parentFragment as? SubtabsFragment)?.addOnPageChangeListener(object : SubtabsFragment.PageChangeListener {
            // Leaving the current sub tab clears the selection, and the LaunchedEffect then hides
            // the sheet.
            override fun onPageChanged(position: Int) {
                selectedAsset = null
            }
        }.also { pageChangeListener = it })

        // The inflated root is used as the Compose host for the whole screen.
        binding.root.setContent {
            AppTheme {
                // No top bar is drawn while tabModel is null.
                Scaffold(topBar = { tabModel?.let { MainConfigTopBar(it, { action -> topBarAction(action) }) } },
                    content = { paddingValues ->
                        val uiState = viewModel.state.collectAsStateWithLifecycle().value

                        val sheetState = rememberModalBottomSheetState(
                            ModalBottomSheetValue.Hidden,
                            skipHalfExpanded = true
                        )
                        LaunchedEffect(selectedAsset) {
                            // The effect is keyed on selectedAsset, so each new value cancels any
                            // running show or hide animation and starts the matching one.
                            if (selectedAsset != null) {
                                sheetState.show()
                            } else {
                                sheetState.hide()
                            }
                        }

                        ModalBottomSheetLayout(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues),
                            sheetState = sheetState,
                            sheetContent = {
                                if (selectedAsset != null) {
                                    // The sheet stays empty until the options view model emits a
                                    // non-null state.
                                    val state =
                                        assetOptionsViewModel.getState().collectAsStateWithLifecycle().value
                                    if (state != null) {
                                        AssetOptionsSheet(
                                            state = state,
                                            isFinished = if (uiState is State.Content) {
                                                // Flattens every date group and matches the selected
                                                // asset by id. Finished is false when the list is
                                                // not Content, when no row matches, or when the
                                                // match has no history.
                                                uiState.assetMap.values.flatten()
                                                    .firstOrNull { it.asset.id == selectedAsset!!.first.id }
                                                    ?.history?.isFinished == true
                                            } else false,
                                            viewModel = assetOptionsViewModel,
                                            navController = findNavController(),
                                            asset = selectedAsset!!.first,
                                            onClose = {
                                                selectedAsset = null
                                            })
                                    }
                                }
                            },
                            sheetShape = AppStyle.shapes.bottomSheet
                        ) {
                            // Empty and Loading are compared by equality and Content by type. Any
                            // other state draws nothing inside the sheet layout.
                            if (uiState == State.Empty) {
                                EmptyView(
                                    modifier = Modifier.fillMaxSize(),
                                    titleRes = R.string.li_no_history__title,
                                    subtitleRes = R.string.li_no_history__subtitle
                                )
                            } else if (uiState == State.Loading) {
                                LoadingView()
                            } else if (uiState is State.Content) {

                                // The 40dp bottom padding keeps the last row clear of the screen
                                // edge. Rows are spaced 8dp apart.
                                LazyColumn(
                                    modifier = Modifier.fillMaxSize(),
                                    state = rememberLazyListState(),
                                    contentPadding = PaddingValues(bottom = 40.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // Each map entry yields a pinned header with the section title
                                    // for its date, followed by that date's rows. Headers appear
                                    // in the map's iteration order.
                                    uiState.assetMap.forEach { (date, assets) ->
                                        stickyHeader {
                                            Text(
                                                text = viewModel.getHistorySectionTitle(
                                                    date
                                                ),
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .background(MaterialTheme.colors.background)
                                                    .height(48.dp)
                                                    .padding(horizontal = 16.dp)
                                                    .wrapContentHeight(Alignment.CenterVertically)
                                            )
                                        }
                                        // LazyColumn requires keys to be unique across the whole
                                        // list, not only within one date group, so the same asset
                                        // id in two groups would break this rule.
                                        items(assets, key = { it.asset.id }) {
                                            // A row click starts playback from the stored
                                            // progress, while the listener handles the row's other
                                            // actions.
                                            AssetListItem(
                                                model = it,
                                                showContentTypeIcon = true,
                                                onClick = {
                                                    playerViewModel.playAsset(it.asset, it.history?.progress)
                                                },
                                                listener = listener
                                            )
                                        }
                                    }

                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Initialised during construction, so it exists before onViewCreated composes the rows that
     * reference it.
     */
    private val listener = object : AssetActionsListener {

        // Does the same as the row onClick above: plays the asset from its saved progress, or with
        // null progress when there is no history.
        override fun onClickAsset(data: AssetUIModel) {
            playerViewModel.playAsset(data.asset, data.history?.progress)
        }

        override fun onClickMore(data: AssetUIModel) {
            // Loading starts before the selection is set, so the options state is already
            // requested by the time the sheet composes and shows.
            assetOptionsViewModel.loadData(data.asset)
            selectedAsset = data.asset to System.currentTimeMillis()
        }
    }

    /**
     * The listener captures this fragment and writes selectedAsset, so it is detached here along
     * with the binding. Otherwise page changes would keep reaching a fragment whose view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Looks up the parent again at teardown. If the parent is no longer a SubtabsFragment,
        // nothing is removed.
        pageChangeListener?.let { (parentFragment as? SubtabsFragment)?.removeOnPageChangeListener(it) }
        pageChangeListener = null
    }

}

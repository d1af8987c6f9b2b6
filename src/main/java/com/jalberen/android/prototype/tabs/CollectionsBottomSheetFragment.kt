/*
 * Shows a Compose bottom sheet for putting one asset into one of the user's collections. onCreate
 * injects the fragment, reads the asset id from the arguments and loads the Asset in the
 * background into Compose state. The sheet observes CollectionsComposeViewModel.state and lists
 * collections only in its Content state. A collection tap passes the collection and the loaded
 * asset to addToCollection, then dismisses the sheet. The add button opens a TextInputDialog whose
 * confirm button calls createCollection.
 */
package com.jalberen.android.prototype.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.IconButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.ui.components.CollectionListItem
import com.jalberen.android.ui.components.TextInputDialog
import com.jalberen.android.ui.layout.SheetContent
import com.jalberen.android.ui.theme.AppTheme
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Adding an asset to a collection (route "AddToCollection/{assetId}"): the user's collections, a
 * tap adds the asset and closes the sheet; the add button creates a collection.
 */
class CollectionsBottomSheetFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var contentRepository: ContentRepository

    /**
     * This is lazy because viewModelFactory is only injected in onCreate; reading the factory
     * earlier would throw, as reading any unassigned lateinit property does.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[CollectionsComposeViewModel::class.java]
    }

    /**
     * Both values are backed by Compose state, so the sheet recomposes when the asset arrives and
     * when the dialog opens or closes.
     */
    private var asset: Asset? by mutableStateOf(null)
    private var showCreateDialog by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
        // The arguments must hold ARG_ASSET_ID; missing arguments or a missing id throw here.
        val assetId = requireArguments().getString(ARG_ASSET_ID)!!
        // The load runs in the fragment's lifecycle scope, so it is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launch { asset = contentRepository.getAsset(assetId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                AppTheme {
                    val state by viewModel.state.collectAsStateWithLifecycle()
                    SheetContent(
                        title = stringResource(R.string.trackdetails_label_collection),
                        onClose = { dismiss() },
                    ) {
                        // In the Loading and Empty states this column holds only the add button.
                        Column(Modifier.fillMaxWidth()) {
                            IconButton(onClick = { showCreateDialog = true }) {
                                ComposableSingletonsCollectionsBottomSheetFragmentKt.addIcon()
                            }
                            (state as? CollectionsComposeViewModel.State.Content)?.items?.forEach { collection ->
                                CollectionListItem(collection = collection) {
                                    // If the asset has not loaded yet, nothing is added, but the
                                    // sheet still closes.
                                    asset?.let { viewModel.addToCollection(collection, it) }
                                    dismiss()
                                }
                            }
                        }
                    }
                    // The dialog stays shown until TextInputDialog calls onDismiss; creating a
                    // collection does not reset the flag by itself.
                    if (showCreateDialog) {
                        TextInputDialog(
                            heading = stringResource(R.string.collectioncreate_heading),
                            message = stringResource(R.string.collectioncreate_message),
                            label = stringResource(R.string.collectioncreate_label_name),
                            positiveButton = stringResource(R.string.collectioncreate_button),
                            onPositiveButton = { viewModel.createCollection(name = it) },
                            onDismiss = { showCreateDialog = false }
                        )
                    }
                }
            }
        }

    companion object {
        const val ARG_ASSET_ID = "assetId"
    }
}

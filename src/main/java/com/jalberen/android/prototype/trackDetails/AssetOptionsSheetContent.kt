/*
 * Shows the asset options sheet for the asset currently selected in the fragment, and nothing when
 * no asset is selected. Dismissing the sheet sets the fragment's selection back to null, and
 * because that selection is Compose state, this content recomposes without the sheet.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import com.jalberen.android.prototype.trackDetails.TrackDetailComposeViewModel.State
import com.jalberen.android.prototype.trackDetails.options.AssetOptionsSheet

@Composable
internal fun ColumnScope.AssetOptionsSheetContent(
    fragment: TrackDetailsComposeFragment,
    state: State,
) {
    when {
        // Reading selectedAsset here subscribes this composable to it. While the options view
        // model's state is still null, nothing is drawn, even when an asset is selected.
        fragment.selectedAsset != null ->
            fragment.assetOptionsViewModel.getState().collectAsStateWithLifecycle()
                .value
                ?.let { assetOptionsState ->
                    AssetOptionsSheet(
                        Modifier.offset(x = 0.dp),
                        assetOptionsState,
                        (state as State.Content).model.finishedAssets.contains(fragment.selectedAsset!!.first.id()),
                        fragment.assetOptionsViewModel,
                        fragment.findNavController(),
                        fragment.selectedAsset!!.first,
                    ) { fragment.selectedAsset = null }
                }
    }
}

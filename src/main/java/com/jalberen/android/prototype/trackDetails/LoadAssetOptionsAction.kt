/*
 * Function object that loads options for one asset and marks it as the fragment's selection.
 */
package com.jalberen.android.prototype.trackDetails

import com.jalberen.android.player.model.Asset

internal class LoadAssetOptionsAction(
    private val fragment: TrackDetailsComposeFragment,
    private val asset: Asset,
) : () -> Unit {
    override fun invoke() {
        fragment.assetOptionsViewModel.loadData(asset)
        // The selection is stored with the wall-clock time of this call.
        fragment.selectedAsset = asset to System.currentTimeMillis()
    }
}

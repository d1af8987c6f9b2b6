/*
 * Turns asset-row taps into fragment actions: play the asset, or load its options and mark it
 * selected.
 */
package com.jalberen.android.prototype.trackDetails

import com.jalberen.android.ui.listeners.AssetActionsListener
import com.jalberen.android.ui.model.AssetUIModel

class AssetListener(private val fragment: TrackDetailsComposeFragment) : AssetActionsListener {
    override fun onClickAsset(data: AssetUIModel) {
        with(fragment) {
            if (viewModel.assets.isNotEmpty()) {
                playPlaylist(data.asset)
            } else {
                playerViewModel.playAsset(data.asset)
            }
        }
    }

    override fun onClickMore(data: AssetUIModel) {
        fragment.assetOptionsViewModel.loadData(data.asset)
        // The timestamp makes each tap a new value, even when the same asset is chosen again.
        fragment.selectedAsset = data.asset to System.currentTimeMillis()
    }
}

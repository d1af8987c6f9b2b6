/*
 * A no-argument callback that starts playback of one bound asset through the shared playAsset
 * helper.
 */
package com.jalberen.android.prototype.browse

import com.jalberen.android.ui.model.AssetUIModel

internal class PlayAssetAction(
    private val fragment: BrowseComposeFragment,
    private val model: AssetUIModel
) : Function0<Unit> {
    override fun invoke() {
        AssetRowListContent.Companion.playAsset(this.fragment, this.model)
    }
}

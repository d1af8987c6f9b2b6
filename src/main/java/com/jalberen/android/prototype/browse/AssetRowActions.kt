/*
 * Adapts the asset action listener for one row item: a click on the asset starts playback of the
 * model bound at construction.
 */
package com.jalberen.android.prototype.browse

import com.jalberen.android.ui.listeners.AssetActionsListener
import com.jalberen.android.ui.model.AssetUIModel

class AssetRowActions(private val fragment: BrowseComposeFragment, private val model: AssetUIModel) :
    AssetActionsListener {
    override fun onClickAsset(data: AssetUIModel) {
        AssetRowListContent.Companion.playAsset(this.fragment, this.model)
    }

    override fun onClickMore(data: AssetUIModel) {}
}

/*
 * Pairs an asset with its track and player UI state; the history entry is optional and defaults to
 * null.
 */
package com.jalberen.android.ui.model

import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Track

data class AssetUIModel(
    val asset: Asset,
    val track: Track,
    val history: HistoryItem? = null,
    val playerData: PlayerUIModel,
)

/*
 * Closed set of events carried by EventBus: three data-less signals, plus AssetFinished, which
 * carries an asset and a track id.
 */
package com.jalberen.android.shared.util

import com.jalberen.android.player.model.Asset

sealed interface AppEvent {
    @Deprecated("")
    object UpdatedHistory : AppEvent
    object RefreshTabs : AppEvent
    data class AssetFinished(
        val asset: Asset,
        val trackId: String,
    ) : AppEvent
    object ShowPaywall : AppEvent
}

/*
 * Pairs a track with its optional asset, favorite and finished flags, finished-asset strings, a
 * PlayerUIModel and an optional rating; the list and rating default to empty and null.
 */
package com.jalberen.android.ui.model

import com.jalberen.android.domain.model.RatingItem
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Track

data class TrackUIModel(
    val track: Track,
    val asset: Asset?,
    val isFavorite: Boolean,
    val isFinished: Boolean,
    val finishedAssets: List<String> = listOf(),
    val playerModel: PlayerUIModel,
    val rating: RatingItem? = null
)

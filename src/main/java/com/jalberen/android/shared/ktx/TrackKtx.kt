/*
 * Picks a track's assets by type. The filters keep the assets' order, and primaryAsset is the
 * first PRIMARY asset, or null when there is none.
 */
package com.jalberen.android.shared.ktx

import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.AssetType
import com.jalberen.android.player.model.Track

fun Track.primaryAssets(): List<Asset> = assets.filter { it.type == AssetType.PRIMARY }

fun Track.secondaryAssets(): List<Asset> = assets.filter { it.type == AssetType.SECONDARY }

fun Track.primaryAsset(): Asset? = primaryAssets().firstOrNull()

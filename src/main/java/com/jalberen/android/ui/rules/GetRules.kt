package com.jalberen.android.ui.rules

import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.util.AppFlags

/**
 * The rules of a model outside composition, with the default AppFlags (as the rules properties).
 */
fun PlayerInfo.getRules(): PlayerInfoRules = PlayerInfoRules(this)

fun PlayerUIModel.getRules(): PlayerUIRules = PlayerUIRules(this, AppFlags())

fun Track.getRules(): TrackBool.TrackRules = TrackBool.TrackRules(this, AppFlags())

fun Asset.getRules(): AssetRules = AssetRules(this, AppFlags())

fun AssetDownloadHelper.AssetDownload.getRules(): AssetDownloadRules = AssetDownloadRules(this)

@file:JvmName("AssetDownloadRulesKt")

package com.jalberen.android.ui.rules

import com.jalberen.android.player.download.AssetDownloadHelper

/**
 * Builds a new rules object on every access; nothing is cached.
 */
val AssetDownloadHelper.AssetDownload.rules: AssetDownloadRules
    get() = AssetDownloadRules(this)

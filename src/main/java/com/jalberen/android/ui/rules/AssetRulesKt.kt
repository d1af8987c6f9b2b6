@file:JvmName("AssetRulesKt")

package com.jalberen.android.ui.rules

import androidx.compose.runtime.Composable
import com.jalberen.android.player.model.Asset
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.AppFlags

/**
 * Each read builds a new instance with AppFlags() rather than the theme's AppStyle.flags.
 */
val Asset.rules: AssetRules
  get() = AssetRules(this, AppFlags())

@Composable
fun Asset.rules(): AssetRules =
  AssetRules(this, AppStyle.flags)

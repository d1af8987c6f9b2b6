@file:JvmName("PlayerUIRulesKt")

package com.jalberen.android.ui.rules

import androidx.compose.runtime.Composable
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.AppFlags

/**
 * Builds a new rules object on each access, with default AppFlags instead of AppStyle's.
 */
val PlayerUIModel.rules: PlayerUIRules
  get() = PlayerUIRules(this, AppFlags())

/**
 * Reads flags from AppStyle, so it can be called only from composition.
 */
@Composable
fun PlayerUIModel.rules(): PlayerUIRules {
  return PlayerUIRules(this, AppStyle.flags)
}

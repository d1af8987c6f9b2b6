/*
 * Text rule keys for AssetRules: a duration label that depends on finished state, and the action
 * button label.
 */
package com.jalberen.android.ui.rules

sealed interface AssetStrings : UIRule.Text {
  data class Duration(val isFinished: Boolean) : AssetStrings
  object Button : AssetStrings
}

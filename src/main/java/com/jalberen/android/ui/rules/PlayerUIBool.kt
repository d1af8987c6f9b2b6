/*
 * Keys for PlayerUIRules.bool; ShowBookmark carries the playback progress to test.
 */
package com.jalberen.android.ui.rules

sealed interface PlayerUIBool : UIRule.Bool {
  data class ShowPlayButton(val enable: Boolean) : PlayerUIBool
  object PlayAsset : PlayerUIBool
  data class ShowBookmark(val progress: Int) : PlayerUIBool
}

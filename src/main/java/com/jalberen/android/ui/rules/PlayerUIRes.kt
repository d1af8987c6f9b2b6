/*
 * Key for PlayerUIRules.res, choosing the add or remove bookmark icon.
 */
package com.jalberen.android.ui.rules

sealed interface PlayerUIRes : UIRule.Res {
  data class Bookmark(val hasBookmark: Boolean) : PlayerUIRes
}

/*
 * Boolean rule keys for PlayerInfoRules. Each can carry an asset id to compare against the
 * player's current asset.
 */
package com.jalberen.android.ui.rules

sealed interface PlayerInfoBool : UIRule.Bool {
  data class IsActive(val assetId: Long? = null) : PlayerInfoBool
  data class IsPlaying(val assetId: Long? = null) : PlayerInfoBool
  data class IsPaused(val assetId: Long? = null) : PlayerInfoBool
}

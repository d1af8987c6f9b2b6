/*
 * Expiry checks for an Asset. An expiry equal to the current time counts as expired.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.player.model.Asset
import java.util.Date

class AssetRulesLegacy(
  val asset: Asset
) {

  fun hasExpiry() =
    asset.expiryDate != null

  fun isExpired(): Boolean =
    asset.expiryDate
      ?.run { this <= Date() }
      ?: false
}

/*
 * Holds a deprecated paid-badge check that takes the locked-label flag as a parameter instead of
 * reading AppFlags, and otherwise tests the same conditions as ShowPaidBadge.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.player.model.Track
import com.revenuecat.purchases.CustomerInfo

@Deprecated("")
class TrackRulesLegacy(val track: Track) {

    @Deprecated("")
    fun showPaidBadge(
        customerInfo: CustomerInfo?,
        showLockedLabel: Boolean = true
    ): Boolean {
        val hasAccess = customerInfo?.let { PurchaseRules(it).hasActiveEntitlements() } ?: false
        return showLockedLabel
                && track.isPaid
                && !hasAccess
    }

}

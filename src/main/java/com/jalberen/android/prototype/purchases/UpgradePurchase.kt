/*
 * Bundles the package to buy with the product it replaces and the Google proration mode.
 */
package com.jalberen.android.prototype.purchases

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.models.GoogleProrationMode

data class UpgradePurchase(
    val packagePurchase: Package,
    val oldProductId: String,
    val prorationMode: GoogleProrationMode,
)

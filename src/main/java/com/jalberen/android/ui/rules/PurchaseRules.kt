/*
 * Reports whether the RevenueCat customer has any active entitlement.
 */
package com.jalberen.android.ui.rules

import com.revenuecat.purchases.CustomerInfo

class PurchaseRules(val info: CustomerInfo) {

  fun hasActiveEntitlements(): Boolean {
    return info.entitlements.active.isNotEmpty()
  }
}

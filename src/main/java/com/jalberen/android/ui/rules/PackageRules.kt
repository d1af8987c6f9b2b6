/*
 * Reports whether a RevenueCat package's product has a subscription option with a free trial.
 */
package com.jalberen.android.ui.rules

import com.revenuecat.purchases.Package

class PackageRules(
  val purchase: Package
) {

  fun isFreeTrial() =
    purchase.product.subscriptionOptions?.freeTrial != null
}

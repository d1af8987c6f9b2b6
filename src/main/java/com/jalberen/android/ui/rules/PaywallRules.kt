/*
 * Answers paywall questions by comparing one PaywallType. By default it is read from new AppFlags
 * settings when the object is constructed.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.ui.util.AppFlags

class PaywallRules(
  val paywallType: PaywallType = AppFlags().setting.paywallType
) {

  fun isPaywallEnabled() =
    paywallType != PaywallType.NotRequired

  fun isPaywallInstant() =
    paywallType == PaywallType.Instant

  fun isPaywallOptional() =
    paywallType == PaywallType.Optional

  fun isPaywallDelayed() =
    paywallType == PaywallType.Delayed

  /**
   * Reads a new AppFlags on each call rather than using paywallType. Any limit above zero counts.
   */
  fun hasListenLimit() =
    AppFlags().setting.paywallListenLimit > 0
}

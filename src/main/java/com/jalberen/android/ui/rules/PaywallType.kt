/*
 * Paywall modes, each paired with a fixed slug string.
 */
package com.jalberen.android.ui.rules

enum class PaywallType(val slug: String) {
  NotRequired("not_required"),
  Instant("revenuecat"),
  Delayed("revenuecat_delayed"),
  Optional("revenuecat_optional"),
}

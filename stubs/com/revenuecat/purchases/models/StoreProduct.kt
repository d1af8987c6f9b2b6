// Stand-in for RevenueCat (a billing service, no served version has the API the code calls): see README.
package com.revenuecat.purchases.models

/**
 * period is null for a product that is not a subscription.
 */
class StoreProduct(
    val price: Price,
    val period: Period?,
    val description: String,
    val subscriptionOptions: SubscriptionOptions?,
)

class Price(val formatted: String)

/**
 * A duration as an ISO 8601 string such as "P1M".
 */
class Period(val iso8601: String)

/**
 * freeTrial is the option that starts with a free phase, if the product has one.
 */
class SubscriptionOptions(val freeTrial: SubscriptionOption?)

class SubscriptionOption(val id: String, val freePhase: PricingPhase?)

class PricingPhase(val billingPeriod: Period)

/**
 * How the remaining time of a replaced subscription is credited on an upgrade.
 */
enum class GoogleProrationMode { IMMEDIATE_WITH_TIME_PRORATION }

/**
 * A completed store purchase; the stand-in never completes one.
 */
class StoreTransaction

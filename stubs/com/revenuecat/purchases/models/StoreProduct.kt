// Stand-in for RevenueCat (a billing service, no served version has the API the code calls): see README.
package com.revenuecat.purchases.models

class StoreProduct(val subscriptionOptions: SubscriptionOptions?)

/**
 * freeTrial is the option that starts with a free phase, if the product has one.
 */
class SubscriptionOptions(val freeTrial: SubscriptionOption?)

class SubscriptionOption(val id: String)

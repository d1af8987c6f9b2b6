// Stand-in for RevenueCat (a billing service, no served version has the API the code calls): see README.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

/**
 * One purchasable product of an offering.
 */
class Package(val identifier: String, val product: StoreProduct)

/**
 * A named group of packages; [Offerings.all] holds every offering by identifier.
 */
class Offering(val identifier: String, val availablePackages: List<Package>)

class Offerings(val all: Map<String, Offering>)

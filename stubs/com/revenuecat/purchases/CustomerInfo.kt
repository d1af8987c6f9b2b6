// Stand-in for RevenueCat (a billing service, no served version has the API the code calls): see README.
package com.revenuecat.purchases

import java.util.Date

/**
 * The user's entitlements; active holds those in force, keyed by identifier.
 */
class CustomerInfo(val entitlements: EntitlementInfos)

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    val active: Map<String, EntitlementInfo>
        get() = all.filterValues { it.isActive }
}

/**
 * productIdentifier is the store product that unlocked it; expirationDate is null for a lifetime one.
 */
class EntitlementInfo(
    val identifier: String,
    val isActive: Boolean,
    val productIdentifier: String = "",
    val expirationDate: Date? = null,
)

package com.jalberen.android.prototype.purchases

import com.revenuecat.purchases.CustomerInfo

/**
 * When the latest active entitlement ends, in epoch milliseconds; 0 if none has an end date.
 */
fun CustomerInfo.getPurchasedEntitlementExpiry(): Long =
    entitlements.active.values.mapNotNull { it.expirationDate?.time }.maxOrNull() ?: 0L

/*
 * Builders for the rules tests. They give fixed placeholder values for every field except those a
 * test varies: content type, duration, pages and expiry for an asset, the paid flag for a track,
 * and active entitlements for a customer.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.AssetType
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.player.model.Track
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import java.util.Date

/**
 * The expiry is set after construction through apply, since the Asset constructor call here does
 * not take it.
 */
fun testAsset(
    type: ContentType = ContentType.AUDIO,
    durationMs: Long = 0,
    pages: Long = 0,
    expiry: Date? = null,
) = Asset(1, type, durationMs, pages, 0, "", "", "", "", AssetType.PRIMARY, "Chapter 1", 0)
    .apply { expiryDate = expiry }

/**
 * The track holds one default testAsset, so asset rules reached through a track see an audio asset
 * with no expiry.
 */
fun testTrack(isPaid: Boolean) = Track(
    "t1", "", "Track", "", null, null, "", "", null, null, null, "Creator", isPaid, "",
    assets = listOf(testAsset()), extras = emptyList(), tags = emptyList(), rating = "",
)

/** Entitlements by identifier, each either active (true) or not. */
fun customerWith(vararg entitlements: Pair<String, Boolean>) = CustomerInfo(
    EntitlementInfos(entitlements.associate { (id, active) -> id to EntitlementInfo(id, active) })
)

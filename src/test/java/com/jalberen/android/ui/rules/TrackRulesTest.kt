/*
 * Checks whether TrackRules shows a lock on a track. The result depends on the track's paid flag,
 * on the customer's entitlements, and on the paywall type from the app's flags or from an explicit
 * AppFlags. Customers come from customerWith, which builds entitlements as active or not by
 * identifier.
 */
package com.jalberen.android.ui.rules

import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.ui.rules.TrackBool.ShowLock
import com.jalberen.android.ui.rules.TrackBool.TrackRules
import com.jalberen.android.ui.util.AppFlags
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splitties.init.injectAsAppCtx

/** The app's flags set the paywall to "revenuecat_delayed", the only type that locks tracks. */
@RunWith(RobolectricTestRunner::class)
class TrackRulesTest {

    // On a device androidx.startup's provider sets appCtx; Robolectric starts no providers.
    @Before
    fun setAppCtx() = ApplicationProvider.getApplicationContext<android.content.Context>().injectAsAppCtx()

    @Test
    fun paidTrackIsLockedWithoutAnActiveEntitlement() {
        // A null customer and a customer whose only entitlement is inactive both leave a paid
        // track locked.
        val rules = testTrack(isPaid = true).rules
        assertTrue(rules.bool(ShowLock(null)))
        assertTrue(rules.bool(ShowLock(customerWith("pro" to false))))
    }

    @Test
    fun anActiveEntitlementUnlocksAPaidTrack() {
        // One active entitlement unlocks the track, even next to an inactive one.
        assertFalse(testTrack(isPaid = true).rules.bool(ShowLock(customerWith("old" to false, "pro" to true))))
    }

    @Test
    fun freeTrackIsNeverLocked() {
        // A free track stays unlocked even with no customer at all.
        assertFalse(testTrack(isPaid = false).rules.bool(ShowLock(null)))
    }

    @Test
    fun aPaywallOtherThanDelayedLocksNothing() {
        // Setting an Instant paywall in place of the app's delayed one leaves a paid track
        // unlocked.
        val instant = AppFlags(setting = AppFlags.Setting(paywallType = PaywallType.Instant))
        assertFalse(TrackRules(testTrack(isPaid = true), instant).bool(ShowLock(null)))
    }
}

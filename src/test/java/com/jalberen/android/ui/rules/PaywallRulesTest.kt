/*
 * Checks PaywallRules: built with no argument it takes its paywall type from the app's flags, and
 * built with a PaywallType it uses that type. The tests show which predicates each type turns on;
 * no type tested reports more than one of instant, delayed and optional.
 */
package com.jalberen.android.ui.rules

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class PaywallRulesTest {

    // On a device androidx.startup's provider sets appCtx; Robolectric starts no providers.
    @Before
    fun setAppCtx() = ApplicationProvider.getApplicationContext<android.content.Context>().injectAsAppCtx()

    @Test
    fun appFlagsGiveAnEnabledDelayedPaywallWithAListenLimit() {
        // The app's flags give a delayed paywall, which is enabled and has a listen limit.
        val rules = PaywallRules()
        assertTrue(rules.isPaywallEnabled())
        assertTrue(rules.isPaywallDelayed())
        assertFalse(rules.isPaywallInstant())
        assertFalse(rules.isPaywallOptional())
        assertTrue(rules.hasListenLimit())
    }

    @Test
    fun notRequiredIsTheOnlyDisabledPaywall() {
        // NotRequired turns the paywall off, while Instant is one of the types that keep it on.
        assertFalse(PaywallRules(PaywallType.NotRequired).isPaywallEnabled())
        assertTrue(PaywallRules(PaywallType.Instant).isPaywallEnabled())
    }

    @Test
    fun instantAndOptionalAreEachReportedAsThemselves() {
        val instant = PaywallRules(PaywallType.Instant)
        val optional = PaywallRules(PaywallType.Optional)
        assertTrue(instant.isPaywallInstant())
        // One assert covers both predicates: neither may be true for an instant paywall.
        assertFalse(instant.isPaywallOptional() || instant.isPaywallDelayed())
        assertTrue(optional.isPaywallOptional())
        // Likewise, an optional paywall is neither instant nor delayed.
        assertFalse(optional.isPaywallInstant() || optional.isPaywallDelayed())
    }
}

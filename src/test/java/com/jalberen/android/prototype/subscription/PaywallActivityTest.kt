/*
 * Tests the paywall screen against the app's RevenueRepository and the Purchases test hook. It
 * checks the offerings and headings the screen lists, and that pressing Continue on a package
 * leaves the user unpaid. It also checks that an upgrade hides the billing lines and keeps the
 * existing product active. Each test identifies a new random user, so entitlements set in other
 * tests do not apply. Payment state changes only through Purchases.markPaidForTest followed by
 * refreshUser, and is read back with PurchaseRules and the expiry helper.
 */
package com.jalberen.android.prototype.subscription

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.purchases.RevenueRepository
import com.jalberen.android.prototype.purchases.getPurchasedEntitlementExpiry
import com.jalberen.android.shared.model.AuthUser
import com.jalberen.android.ui.rules.PurchaseRules
import com.revenuecat.purchases.Purchases
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import splitties.init.injectAsAppCtx
import java.util.Date
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class PaywallActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit creates a new instance for every test, so each test gets its own random uid.
     */
    private val user = AuthUser("paywall-" + UUID.randomUUID(), null, null)
    private lateinit var repository: RevenueRepository

    @Before
    fun setUp() {
        context.injectAsAppCtx()
        repository = App.component.revenueRepository()
        // The user is identified before any screen opens, so the repository's later calls concern
        // this user.
        repository.identifyUser(user)
    }

    private fun open(isUpgrade: Boolean = false): PaywallActivity {
        val intent = Intent(context, PaywallActivity::class.java)
            .putExtra(PaywallActivity.EXTRA_IS_UPGRADE, isUpgrade)
        // setup takes the activity to resumed, and the idle then runs the work posted during setup
        // before the tests read the screen.
        return Robolectric.buildActivity(PaywallActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Lazy depth-first walk that yields each view before its descendants.
     */
    private fun View.all(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())

    private fun PaywallActivity.texts() =
        window.decorView.all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

    /** Selects the package shown with this price, then presses Continue. */
    private fun PaywallActivity.buy(price: String) {
        // Continue is disabled until a package is picked.
        val continueButton = findViewById<Button>(R.id.purchase)
        assertFalse(continueButton.isEnabled)
        // Taps the parent of the price text, the row that holds it; first throws if that price is
        // not shown.
        window.decorView.all().filterIsInstance<TextView>().first { it.text == price }.let { it.parent as View }.performClick()
        assertTrue(continueButton.isEnabled)
        continueButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Paid means that the restored customer info has any active entitlement; getOrThrow rethrows a
     * failed restore.
     */
    private fun isPaid() = PurchaseRules(runBlocking { repository.restorePurchases() }.getOrThrow()).hasActiveEntitlements()

    @Test
    fun listsTheStandInOfferingsUnderTheirConfiguredHeadings() {
        val texts = open().texts()
        listOf(
            "Just for you", "For the whole family", "or",
            "$4.99", "per month", "7 days free  •  Billed monthly", "Cancel anytime",
            "$49.99", "per year", "Billed yearly", "$7.99",
        ).forEach { assertTrue("$it in $texts", it in texts) }
        // a description of 20 characters or more is no banner
        assertFalse("Twelve months for the price of ten" in texts)
    }

    @Test
    fun aPurchaseLeavesTheUserUnpaidAndOnlyTheTestHookPays() {
        val paywall = open()
        paywall.buy("$4.99")

        // A failed purchase shows the failure toast, keeps the activity open, leaves the paywall
        // unpassed in onboarding and leaves the user unpaid.
        assertEquals(context.getString(R.string.paywall_purchase_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(paywall.isFinishing)
        assertFalse(OnboardingPrefs().hasPassedPaywall)
        assertFalse(isPaid())

        // an expired entitlement neither pays nor gives an expiry
        Purchases.markPaidForTest(user.uid, "premium", "monthly", Date(System.currentTimeMillis() - 1000))
        // refreshUser reloads the user's info into repository.info, which the next checks read.
        repository.refreshUser()
        // An entitlement that expired one second ago is not active, and its expiry reads as 0.
        assertFalse(PurchaseRules(repository.info.value!!).hasActiveEntitlements())
        assertEquals(0L, repository.info.value!!.getPurchasedEntitlementExpiry())

        // 86_400_000 ms is one day ahead.
        val expiry = Date(System.currentTimeMillis() + 86_400_000)
        Purchases.markPaidForTest(user.uid, "premium", "monthly", expiry)
        repository.refreshUser()
        assertTrue(PurchaseRules(repository.info.value!!).hasActiveEntitlements())
        assertEquals(expiry.time, repository.info.value!!.getPurchasedEntitlementExpiry())
    }

    @Test
    fun anUpgradeHidesTrialsAndFailsKeepingTheOldProduct() {
        // Marks "monthly" as paid with no expiry date before the upgrade screen opens.
        Purchases.markPaidForTest(user.uid, "premium", "monthly", null)
        repository.refreshUser()
        val paywall = open(isUpgrade = true)
        // An upgrade screen shows no line starting with "Billed".
        assertTrue(paywall.texts().none { it.startsWith("Billed") })

        paywall.buy("$49.99")
        assertEquals(context.getString(R.string.paywall_purchase_failed), ShadowToast.getTextOfLatestToast())
        // After the failed upgrade to the $49.99 package, premium's active product is still
        // "monthly".
        assertEquals("monthly", repository.info.value!!.entitlements.active.getValue("premium").productIdentifier)
    }
}

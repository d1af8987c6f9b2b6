/*
 * Runs the paywall screen. onCreate injects RevenueRepository, fetches the offerings and hands
 * each offering's available packages to OfferingAdapter. A package tap comes back through
 * onSubscriptionSelected, which stores the package and enables the purchase button. The button
 * calls buy, which chooses between an upgrade and a plain purchase. A successful result is checked
 * with PurchaseRules, and only active entitlements mark the paywall as passed in OnboardingPrefs.
 * Errors from either call are logged and shown as a toast, and the screen stays open.
 */
package com.jalberen.android.prototype.subscription

import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.purchases.RevenueRepository
import com.jalberen.android.prototype.purchases.UpgradePurchase
import com.jalberen.android.ui.rules.PurchaseRules
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.models.GoogleProrationMode

import javax.inject.Inject

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Lists the RevenueCat offerings; Continue buys the selected package, or with [EXTRA_IS_UPGRADE]
 * replaces the product of the user's active entitlement. A purchase that gives an active
 * entitlement passes the paywall and finishes with RESULT_OK; leaving without one gives
 * RESULT_CANCELED.
 */
class PaywallActivity : AppCompatActivity(), PaywallAdapter.Listener {

    @Inject
    lateinit var revenueRepository: RevenueRepository

    private val isUpgrade by lazy { intent.getBooleanExtra(EXTRA_IS_UPGRADE, false) }
    private val offeringAdapter by lazy { OfferingAdapter(this, isUpgrade) }
    private val purchase: Button by lazy { findViewById(R.id.purchase) }
    private var selected: Package? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before revenueRepository is touched, because the property is lateinit and
        // only this call fills it.
        App.component.inject(this)
        setContentView(R.layout.activity_paywall)
        findViewById<RecyclerView>(R.id.offerings).adapter = offeringAdapter
        // The button stays disabled until onSubscriptionSelected runs, so its click normally finds
        // a package; with none selected the click does nothing.
        purchase.isEnabled = false
        purchase.setOnClickListener { selected?.let { buy(it) } }

        lifecycleScope.launch {
            revenueRepository.getOfferings()
                .onSuccess { offerings -> offeringAdapter.setItems(offerings.all.mapValues { it.value.availablePackages }) }
                .onFailure { fail(it, R.string.paywall_offerings_failed) }
        }
    }

    override fun onSubscriptionSelected(details: Package) {
        selected = details
        offeringAdapter.selectOption(details)
        purchase.isEnabled = true
    }

    private fun buy(details: Package) {
        // The product of the first active entitlement is the one that gets replaced. With no
        // active entitlement this is null, and an upgrade request falls back to makePurchase.
        val oldProductId = revenueRepository.info.value?.entitlements?.active?.values?.firstOrNull()?.productIdentifier
        // The button is disabled while the purchase runs so that a second tap cannot start another
        // purchase; it comes back on whatever the result is.
        purchase.isEnabled = false
        lifecycleScope.launch {
            val result = if (isUpgrade && oldProductId != null) {
                revenueRepository.makeUpgrade(
                    UpgradePurchase(details, oldProductId, GoogleProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                )
            } else {
                revenueRepository.makePurchase(details)
            }
            purchase.isEnabled = true
            result.onSuccess { passIfEntitled(it) }.onFailure { fail(it, R.string.paywall_purchase_failed) }
        }
    }

    private fun passIfEntitled(info: CustomerInfo) {
        // A successful purchase without an active entitlement leaves the user on the paywall, with
        // no message.
        if (!PurchaseRules(info).hasActiveEntitlements()) return
        OnboardingPrefs().hasPassedPaywall = true
        // Without this call the activity's result stays RESULT_CANCELED, which is also what
        // leaving with back gives.
        setResult(RESULT_OK)
        finish()
    }

    private fun fail(error: Throwable, message: Int) {
        Timber.e(error)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        /** Boolean extra: the paywall offers an upgrade of the active subscription. */
        const val EXTRA_IS_UPGRADE = "isUpgrade"
    }
}

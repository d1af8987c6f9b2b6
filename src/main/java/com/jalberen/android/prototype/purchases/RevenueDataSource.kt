/*
 * Wraps the RevenueCat callback API. Each call that returns customer info writes it to the info
 * flow. The suspend functions turn a single callback into a Result, which fails with a
 * PurchasesException.
 */
package com.jalberen.android.prototype.purchases

import android.content.Context
import com.jalberen.android.prototype.R
import com.jalberen.android.shared.model.AuthUser
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * RevenueCat behind the app: configures Purchases once, on construction, and keeps the latest
 * CustomerInfo of the signed-in user in [info].
 */
class RevenueDataSource(context: Context) {

    /**
     * Runs during construction, so building this class configures the SDK with the API key from
     * resources.
     */
    private val purchases = Purchases.configure(
        PurchasesConfiguration.Builder(context, context.getString(R.string.revenuecat_api_key)).build()
    )

    private val _info = MutableStateFlow<CustomerInfo?>(null)
    val info: StateFlow<CustomerInfo?> = _info

    /**
     * Errors of the calls that return nothing are only logged, and info keeps its previous value.
     */
    private val logError: (PurchasesError) -> Unit = { Timber.e("RevenueCat: $it") }

    /**
     * Logs RevenueCat in with the auth user's uid; the second success argument is ignored.
     */
    fun identifyUser(user: AuthUser) =
        purchases.logInWith(user.uid, onError = logError, onSuccess = { info, _ -> _info.value = info })

    /**
     * On success, info is replaced with whatever customer info the SDK reports after logging out.
     */
    fun logOut() = purchases.logOutWith(onError = logError, onSuccess = { _info.value = it })

    fun refreshInfo() = purchases.getCustomerInfoWith(onError = logError, onSuccess = { _info.value = it })

    /**
     * The callback resumes the coroutine once. On success, info is updated before the caller
     * resumes, so observers already hold the new value.
     */
    suspend fun restorePurchases(): Result<CustomerInfo> = suspendCoroutine { cont ->
        purchases.restorePurchasesWith(
            onError = { cont.resume(Result.failure(PurchasesException(it))) },
            onSuccess = { _info.value = it; cont.resume(Result.success(it)) },
        )
    }

    suspend fun purchaseProduct(packagePurchase: Package): Result<CustomerInfo> =
        purchase(PurchaseParams.Builder(packagePurchase).build())

    suspend fun upgradeProduct(upgradePurchase: UpgradePurchase): Result<CustomerInfo> =
        purchase(
            PurchaseParams.Builder(upgradePurchase.packagePurchase)
                .oldProductId(upgradePurchase.oldProductId)
                .googleProrationMode(upgradePurchase.prorationMode)
                .build()
        )

    /**
     * The error callback's second argument, whether the user cancelled, is not read, so a
     * cancelled purchase comes back as an ordinary failure.
     */
    private suspend fun purchase(params: PurchaseParams): Result<CustomerInfo> = suspendCoroutine { cont ->
        purchases.purchaseWith(
            params,
            onError = { error, _ -> cont.resume(Result.failure(PurchasesException(error))) },
            onSuccess = { _, info -> _info.value = info; cont.resume(Result.success(info)) },
        )
    }

    /**
     * Unlike the other calls, fetching offerings leaves info untouched.
     */
    suspend fun getOfferings(): Result<Offerings> = suspendCoroutine { cont ->
        purchases.getOfferingsWith(
            onError = { cont.resume(Result.failure(PurchasesException(it))) },
            onSuccess = { cont.resume(Result.success(it)) },
        )
    }
}

// Stand-in for RevenueCat (a billing service, no served version has the API the code calls): see README.
// It answers unpaid: no user has an entitlement, offerings come from stubs/revenuecat/offerings.json
// (on the class path as revenuecat/offerings.json), and purchases never complete. Only a test's own
// call to markPaidForTest gives a user an entitlement. It starts no billing flow, so PurchaseParams
// takes no Activity.
package com.revenuecat.purchases

import android.content.Context
import com.revenuecat.purchases.models.GoogleProrationMode
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions
import org.json.JSONObject
import java.util.Date
import java.util.UUID

class Purchases private constructor(val configuration: PurchasesConfiguration) {

    /**
     * Anonymous until logIn; logOut starts a new anonymous user.
     */
    var appUserID: String = anonymousId()
        private set

    fun logInWith(
        newAppUserID: String,
        onError: (PurchasesError) -> Unit,
        onSuccess: (CustomerInfo, Boolean) -> Unit,
    ) {
        appUserID = newAppUserID
        val created = knownUsers.add(newAppUserID)
        onSuccess(customerInfo(newAppUserID), created)
    }

    fun logOutWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
        appUserID = anonymousId()
        onSuccess(customerInfo(appUserID))
    }

    fun getCustomerInfoWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) =
        onSuccess(customerInfo(appUserID))

    /**
     * There is no store whose purchases could be restored: the answer is the user's info as it is.
     */
    fun restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) =
        onSuccess(customerInfo(appUserID))

    fun getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
        val offerings = try {
            readOfferings()
        } catch (e: Exception) {
            return onError(PurchasesError(PurchasesErrorCode.ConfigurationError, e.message))
        }
        onSuccess(offerings)
    }

    /**
     * Never completes: there is no store on this machine, so every purchase ends in a store error.
     */
    fun purchaseWith(
        purchaseParams: PurchaseParams,
        onError: (PurchasesError, Boolean) -> Unit,
        onSuccess: (StoreTransaction?, CustomerInfo) -> Unit,
    ) = onError(
        PurchasesError(PurchasesErrorCode.StoreProblemError, "no store: ${purchaseParams.packageToPurchase.identifier} not bought"),
        false
    )

    companion object {
        private const val OFFERINGS = "/revenuecat/offerings.json"

        /** What the service keeps per app user: entitlements by identifier. */
        private val entitlements = mutableMapOf<String, MutableMap<String, EntitlementInfo>>()
        private val knownUsers = mutableSetOf<String>()

        private var instance: Purchases? = null

        val sharedInstance: Purchases
            get() = instance ?: throw UninitializedPropertyAccessException(
                "Purchases.configure must be called before Purchases.sharedInstance"
            )

        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { instance = it }

        /**
         * Test hook, for tests only: gives the user an entitlement unlocked by productIdentifier,
         * active unless expirationDate has passed.
         */
        fun markPaidForTest(
            appUserID: String,
            entitlement: String,
            productIdentifier: String,
            expirationDate: Date?,
        ) {
            val active = expirationDate == null || expirationDate.after(Date())
            entitlements.getOrPut(appUserID) { mutableMapOf() }[entitlement] =
                EntitlementInfo(entitlement, active, productIdentifier, expirationDate)
        }

        private fun customerInfo(appUserID: String) =
            CustomerInfo(EntitlementInfos(entitlements[appUserID]?.toMap() ?: emptyMap()))

        private fun anonymousId() = "\$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "")

        private fun readOfferings(): Offerings {
            val text = Purchases::class.java.getResourceAsStream(OFFERINGS)
                ?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: throw IllegalStateException("$OFFERINGS is not on the class path")
            val list = JSONObject(text).getJSONArray("offerings")
            val all = LinkedHashMap<String, Offering>()
            for (i in 0 until list.length()) {
                val offering = list.getJSONObject(i)
                val packages = offering.getJSONArray("packages")
                val identifier = offering.getString("identifier")
                all[identifier] = Offering(identifier, (0 until packages.length()).map {
                    val pkg = packages.getJSONObject(it)
                    Package(pkg.getString("identifier"), product(pkg.getString("identifier"), pkg.getJSONObject("product")))
                })
            }
            return Offerings(all)
        }

        private fun product(id: String, json: JSONObject): StoreProduct {
            val period = json.optString("period").takeIf { it.isNotEmpty() }?.let { Period(it) }
            val trial = json.optString("freeTrial").takeIf { it.isNotEmpty() }
                ?.let { SubscriptionOption("$id:free-trial", PricingPhase(Period(it))) }
            return StoreProduct(
                Price(json.getString("price")),
                period,
                json.optString("description"),
                period?.let { SubscriptionOptions(trial) },
            )
        }
    }
}

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

/**
 * What to buy; oldProductId and googleProrationMode make it an upgrade of that product.
 */
class PurchaseParams private constructor(
    val packageToPurchase: Package,
    val oldProductId: String?,
    val googleProrationMode: GoogleProrationMode?,
) {
    class Builder(private val packageToPurchase: Package) {
        private var oldProductId: String? = null
        private var googleProrationMode: GoogleProrationMode? = null
        fun oldProductId(oldProductId: String) = apply { this.oldProductId = oldProductId }
        fun googleProrationMode(googleProrationMode: GoogleProrationMode) =
            apply { this.googleProrationMode = googleProrationMode }
        fun build() = PurchaseParams(packageToPurchase, oldProductId, googleProrationMode)
    }
}

enum class PurchasesErrorCode(val description: String) {
    StoreProblemError("There was a problem with the store."),
    ConfigurationError("There is an issue with your configuration."),
}

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String?) {
    val message: String get() = code.description
    override fun toString() = "PurchasesError(code=$code, underlyingErrorMessage=$underlyingErrorMessage)"
}

/**
 * A failed call, as the coroutine forms of the API report it.
 */
class PurchasesException(val error: PurchasesError) : Exception(error.message)

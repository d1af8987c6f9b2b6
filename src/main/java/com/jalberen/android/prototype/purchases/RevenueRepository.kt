/*
 * Wraps a RevenueDataSource: purchases, upgrades, restores and offerings pass straight through and
 * return its Result, customer info is its StateFlow, and identifyUser remembers the last uid so
 * that repeats skip the data source.
 */
package com.jalberen.android.prototype.purchases

import com.jalberen.android.shared.model.AuthUser
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import kotlinx.coroutines.flow.StateFlow

class RevenueRepository(private val dataSource: RevenueDataSource) {


    private var userId: String? = null

    val info: StateFlow<CustomerInfo?> = dataSource.info

    fun logOut() {
        userId = null
        dataSource.logOut()
    }

    fun identifyUser(user: AuthUser) {
        // A repeat of the current uid returns early; after logOut sets userId to null, the next
        // identifyUser always reaches the data source.
        if (userId == user.uid) return
        userId = user.uid
        dataSource.identifyUser(user)
    }

    fun refreshUser() {
        dataSource.refreshInfo()
    }

    suspend fun restorePurchases(): Result<CustomerInfo> = dataSource.restorePurchases()

    suspend fun makePurchase(packagePurchase: Package): Result<CustomerInfo> =
        dataSource.purchaseProduct(packagePurchase)

    suspend fun makeUpgrade(upgradePurchase: UpgradePurchase): Result<CustomerInfo> =
        dataSource.upgradeProduct(upgradePurchase)

    suspend fun getOfferings(): Result<Offerings> = dataSource.getOfferings()

}

package com.jalberen.android.prototype.purchases

import androidx.lifecycle.ViewModel
import com.revenuecat.purchases.CustomerInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * The signed-in user's RevenueCat info for the screens that show or act on it.
 */
class PurchaseViewModel(private val revenueRepository: RevenueRepository) : ViewModel() {

    val info: StateFlow<CustomerInfo?> = revenueRepository.info

    fun refreshUser() = revenueRepository.refreshUser()
}

/*
 * Creates PurchaseViewModel with the injected RevenueRepository whenever ViewModelProvider asks
 * for it.
 */
package com.jalberen.android.prototype.purchases

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

class PurchaseViewModelFactory @Inject constructor(
    private val revenueRepository: RevenueRepository,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for PurchaseViewModel and its supertypes; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(PurchaseViewModel::class.java)) {
            return PurchaseViewModel(revenueRepository) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}

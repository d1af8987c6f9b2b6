/*
 * A result type with a single case: parcelable navigation sections.
 */
package com.jalberen.android.player.ebook

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class NavigationDataResult {
    @Parcelize
    data class NavigationData(val navigationSections: List<NavigationSection>) : NavigationDataResult(), Parcelable
}

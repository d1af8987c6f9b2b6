/*
 * Maps a comma-separated string resource of provider names to AuthProvider values, kept in listed
 * order.
 */
package com.jalberen.android.authTypeFirebase

import android.content.Context
import com.jalberen.android.shared.R

fun Context.getAuthFirebaseProviders(): List<AuthProvider> {
    val providerNames = this.getString(R.string.authProviders)

    return providerNames.split(",").map { AuthProvider.getByName(it)}
}

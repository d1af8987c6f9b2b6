/*
 * Wraps one JWT string, which Gson reads from the jwtToken key.
 */
package com.jalberen.android.shared.model

import com.google.gson.annotations.SerializedName

data class RealmAuthToken(@SerializedName("jwtToken") val jwtToken: String)

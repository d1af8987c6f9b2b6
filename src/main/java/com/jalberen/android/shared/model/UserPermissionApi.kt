/*
 * Carries the string Gson reads from the permissions key; it may be null.
 */
package com.jalberen.android.shared.model

import com.google.gson.annotations.SerializedName

data class UserPermissionApi(@SerializedName("permissions") val permissions: String?) {
}

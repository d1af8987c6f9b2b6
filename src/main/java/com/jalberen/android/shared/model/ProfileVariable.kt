/*
 * Describes a profile variable offered as a list of value-label options, which Gson can read, with
 * the JSON key select_multiple mapped to selectMultiple.
 */
package com.jalberen.android.shared.model

import com.google.gson.annotations.SerializedName

data class ProfileVariable(
    val key: String,
    val label: String,
    val default: String,
    val values: List<ProfileValue>,
    @SerializedName("select_multiple")
    val selectMultiple: Boolean = false,
    val selectedValue: ProfileValue? = null,
    val selectedValues: List<ProfileValue> = emptyList()
) {
    /**
     * One selectable option, pairing a value with its label.
     */
    data class ProfileValue(
        val value: String,
        val label: String
    )
}

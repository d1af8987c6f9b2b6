package com.jalberen.android.shared.model

/**
 * A user variable asked for during onboarding and saved to the user's data under key; label and
 * the option labels are string resource names.
 */
data class FirestoreVariable(
    val key: String,
    val label: String,
    val type: Type,
    val values: List<OptionValue> = emptyList()
) {
    enum class Type { TEXT, SELECT, TERMS }

    data class OptionValue(val label: String, val value: String)
}

/*
 * Holds one setting as three strings: type, label and value.
 */
package com.jalberen.android.shared.model

data class Setting(val type: String, val label: String, val value: String) {
}

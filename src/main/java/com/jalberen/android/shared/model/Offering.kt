/*
 * Pairs an offering identifier with its display heading.
 */
package com.jalberen.android.shared.model

data class Offering(val identifier: String, val heading: String)

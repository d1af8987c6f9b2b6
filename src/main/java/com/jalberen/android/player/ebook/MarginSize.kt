/*
 * Enumerates four margin sizes in increasing order, so a larger ordinal means a larger margin.
 */
package com.jalberen.android.player.ebook

enum class MarginSize {
    Small,
    Medium,
    Large,
    XL,
}

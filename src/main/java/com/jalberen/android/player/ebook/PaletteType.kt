/*
 * The three reader colour schemes a reader palette can be chosen by.
 */
package com.jalberen.android.player.ebook

enum class PaletteType {
    PublicationDefault,
    Sepia,
    Night,
}

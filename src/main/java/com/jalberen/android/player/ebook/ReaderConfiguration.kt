/*
 * Immutable set of reader options. Several features pair a Supported flag with a chosen value;
 * others carry only the flag. Data-class equality and copy act on all fields together.
 */
package com.jalberen.android.player.ebook

data class ReaderConfiguration(
    val searchSupported: Boolean,
    val bookmarkSupported: Boolean,

    val rendererModeSupported: Boolean,
    val rendererMode: RendererMode,

    val fontSizeSupported: Boolean,
    val lineHeightSupported: Boolean,
    val paletteSupported: Boolean,
    val paletteType: PaletteType,

    val enableAnimationsSupported: Boolean,
    val enableAnimations: Boolean,

    val pageMarginsSupported: Boolean,
    val marginSize: MarginSize,

    // Font
    val selectedFont: Int,
)

/*
 * Supplies a fixed configuration for PDF documents. Of the support flags, only bookmarks is
 * enabled. Palette, margins, fonts, animations and search are off, with their values fixed at
 * default settings. Config can be reassigned but is not saved anywhere. fromPaletteType returns
 * null for every palette type.
 */
package com.jalberen.android.player.readium.reader

import com.jalberen.android.player.ebook.MarginSize
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.player.ebook.PaletteType
import com.jalberen.android.player.ebook.ReaderConfiguration
import com.jalberen.android.player.ebook.ReaderConfigurationProvider
import com.jalberen.android.player.ebook.RendererMode

class PdfConfigProvider : ReaderConfigurationProvider {

    override var config = ReaderConfiguration(
        searchSupported = false,
        bookmarkSupported = true,
        rendererModeSupported = false,
        rendererMode = RendererMode.Auto,
        fontSizeSupported = false,
        lineHeightSupported = false,
        paletteSupported = false,
        paletteType = PaletteType.PublicationDefault,
        enableAnimationsSupported = false,
        enableAnimations = false,
        pageMarginsSupported = false,
        marginSize = MarginSize.Medium,
        selectedFont = 0
    )

    override fun fromPaletteType(paletteType: PaletteType): Palette? = null
}

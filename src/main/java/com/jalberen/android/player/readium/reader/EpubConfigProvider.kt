/*
 * Supplies the reader configuration for EPUB books. Renderer mode is the one option flagged as not
 * supported. Palette, margin and font start from UserSettings. Assigning a new config stores it
 * and writes only palette and margin back to UserSettings. fromPaletteType maps a palette type
 * through toPalette.
 */
package com.jalberen.android.player.readium.reader

import com.jalberen.android.player.ebook.PaletteType
import com.jalberen.android.player.ebook.ReaderConfiguration
import com.jalberen.android.player.ebook.ReaderConfigurationProvider
import com.jalberen.android.player.ebook.RendererMode

class EpubConfigProvider(private val userSettings: UserSettings) : ReaderConfigurationProvider {

    override var config = ReaderConfiguration(
        searchSupported = true,
        bookmarkSupported = true,
        rendererModeSupported = false,
        rendererMode = RendererMode.Auto,
        fontSizeSupported = true,
        lineHeightSupported = true,
        paletteSupported = true,
        paletteType = userSettings.paletteType,
        enableAnimationsSupported = true,
        enableAnimations = true,
        pageMarginsSupported = true,
        marginSize = userSettings.marginSize,
        selectedFont = userSettings.fontFamily
    )
        set(value) {
            field = value
            // The selected font and the animation flag of the new value are kept only in the
            // field, not in UserSettings.
            userSettings.paletteType = value.paletteType
            userSettings.marginSize = value.marginSize
        }

    override fun fromPaletteType(paletteType: PaletteType) = paletteType.toPalette()
}

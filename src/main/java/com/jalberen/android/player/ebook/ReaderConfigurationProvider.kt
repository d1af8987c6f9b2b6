package com.jalberen.android.player.ebook

interface ReaderConfigurationProvider {
    var config: ReaderConfiguration

    /**
     * Null when the format has no palettes.
     */
    fun fromPaletteType(paletteType: PaletteType): Palette?
}

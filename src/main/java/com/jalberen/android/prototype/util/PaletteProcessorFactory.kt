package com.jalberen.android.prototype.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette

/**
 * Colours taken from a picture: a background swatch and the text colours readable on it. The
 * context gives the fallbacks (white and grey text, black background) for a picture with no swatch.
 */
class PaletteProcessorFactory(private val context: Context) {

    val processor = Processor()

    inner class Processor {
        var primaryTextColor: Int = Color.WHITE
            private set
        var secondaryTextColor: Int = Color.LTGRAY
            private set
        var backgroundColor: Int = Color.BLACK
            private set

        /** Works the palette out off the main thread; the callback runs on the main thread. */
        fun getPaletteAsync(onReady: (Processor) -> Unit, bitmap: Bitmap) {
            Palette.from(bitmap).generate { palette ->
                val swatch = palette?.dominantSwatch
                if (swatch != null) {
                    backgroundColor = swatch.rgb
                    primaryTextColor = swatch.titleTextColor
                    secondaryTextColor = swatch.bodyTextColor
                } else {
                    backgroundColor = Color.BLACK
                    primaryTextColor = ContextCompat.getColor(context, android.R.color.white)
                    secondaryTextColor = ContextCompat.getColor(context, android.R.color.darker_gray)
                }
                onReady(this)
            }
        }
    }
}

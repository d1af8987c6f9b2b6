package com.jalberen.android.prototype.ebook.reader

import androidx.appcompat.app.AppCompatActivity
import kotlin.math.max
import kotlin.math.min
import timber.log.Timber

class BrightnessController(private val activity: AppCompatActivity) {

    internal var value: Int = activity.getEbookBrightness()
        set(value) = run {
            field = value
            activity.setEbookBrightness(value)
            // Maps 0..100 onto 0.01..1, never 0: 50 gives 0.5, 0 gives 0.01, 150 gives 1.0.
            setBrightness(max(min(value / 100f, 1f), 0.01f))
        }


    fun reset() {
        // -1 hands screen and button brightness back to the system setting.
        setBrightness(-1f)
    }


    private fun setBrightness(brightness: Float) {
        Timber.d("setBrightness $brightness")
        val layout = activity.window.attributes
        layout.buttonBrightness = brightness
        layout.screenBrightness = brightness
        // The copied attributes take effect only once assigned back to the window.
        activity.window.attributes = layout
    }
}

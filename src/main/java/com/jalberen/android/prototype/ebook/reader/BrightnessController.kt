/*
 * Stores a brightness level, read as a percentage, in private shared preferences and applies it to
 * the activity window. Each assignment to the controller's value saves it and then overrides the
 * window's screen and button brightness.
 */
@file:JvmName("BrightnessControllerKt")

package com.jalberen.android.prototype.ebook.reader

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import kotlin.math.max
import kotlin.math.min
import timber.log.Timber

class BrightnessController(private val activity: AppCompatActivity) {

    internal var value: Int = activity.getEbookBrightness()
        set(value) = run {
            field = value
            activity.setEbookBrightness(value)
            // Converts percent to the window's 0 to 1 scale and clamps it: 50 becomes 0.5, 0
            // becomes 0.01 and 150 becomes 1, so zero never reaches the window.
            setBrightness(max(min(value / 100f, 1f), 0.01f))
        }


    fun reset() {
        // A negative brightness removes the override, so the window follows the system brightness
        // again; the stored level is left as it was.
        setBrightness(-1f)
    }


    private fun setBrightness(brightness: Float) {
        Timber.d("setBrightness $brightness")
        val layout = activity.window.attributes
        layout.buttonBrightness = brightness
        layout.screenBrightness = brightness
        activity.window.attributes = layout
    }
}

private const val EBOOK_BRIGHTNESS_SHARED_PREFS_NAME = "ebook_brightness"
private const val EBOOK_BRIGHTNESS_KEY = "ebook_brightness"
/**
 * Level returned until a value has been saved, which gives half brightness.
 */
private const val defaultValue = 50

fun Context.getEbookBrightness(): Int =
    getSharedPreferences(EBOOK_BRIGHTNESS_SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        .getInt(EBOOK_BRIGHTNESS_KEY, defaultValue)

fun Context.setEbookBrightness(value: Int) =
    getSharedPreferences(EBOOK_BRIGHTNESS_SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit {
        putInt(
            EBOOK_BRIGHTNESS_KEY,
            value
        )
    }

@file:JvmName("BrightnessControllerKt")

package com.jalberen.android.prototype.ebook.reader

import android.content.Context
import androidx.core.content.edit

private const val EBOOK_BRIGHTNESS_SHARED_PREFS_NAME = "ebook_brightness"
private const val EBOOK_BRIGHTNESS_KEY = "ebook_brightness"
/**
 * Used until a value is first saved; 50 gives window brightness 0.5.
 */
private const val defaultValue = 50

fun Context.getEbookBrightness(): Int =
    getSharedPreferences(EBOOK_BRIGHTNESS_SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        .getInt(EBOOK_BRIGHTNESS_KEY, defaultValue)

/**
 * The androidx edit block applies asynchronously rather than committing.
 */
fun Context.setEbookBrightness(value: Int) =
    getSharedPreferences(EBOOK_BRIGHTNESS_SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit {
        putInt(
            EBOOK_BRIGHTNESS_KEY,
            value
        )
    }

package com.jalberen.android.player.ebook

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Text (foreground) and page (background) colours of a reader palette.
 */
@Parcelize
data class Palette(val foreground: Int, val background: Int) : Parcelable

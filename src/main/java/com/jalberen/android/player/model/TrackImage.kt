/*
 * Holds an image URL, its bitmap, which may be null, and two colour ints.
 */
package com.jalberen.android.player.model

import android.graphics.Bitmap

data class TrackImage(

    val imageUrl: String,

    val bitmap: Bitmap?,

    val textColor: Int,

    val bgColor: Int
)

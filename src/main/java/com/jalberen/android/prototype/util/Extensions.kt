/*
 * Small extension helpers for falling back on a failed Result, recoloring a bitmap and parsing
 * JSON into a reified generic type with Gson.
 */
package com.jalberen.android.prototype.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A failure's exception goes to onFailure; otherwise the success value is cast to R without a
 * check.
 */
inline fun <R, T : R> Result<T>.getOrElse(onFailure: (Throwable) -> R): R =
    exceptionOrNull()?.let(onFailure) ?: getOrNull() as R

fun Bitmap.tint(color: Int): Bitmap {
    val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val paint = Paint()

    // SRC_IN keeps each pixel's alpha from the bitmap but replaces its color, so the shape is
    // kept.
    paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, 0F, 0F, paint)

    return result
}


inline fun <reified T> Gson.fromJson(json: String): T {
    // The anonymous TypeToken subclass captures the full reified type, including type arguments
    // such as List<Foo>.
    return this.fromJson<T>(json, object: TypeToken<T>() {}.type)
}

/*
 * Extension functions on Asset that pick an icon by kind and build display text. The kind is
 * tested as ebook first, then video, with audio as the fallback. title joins the asset name with
 * its track's name. The two span builders put the icon's resource id in front of the formatted
 * duration and hand that string to spanDurationIcon.
 */
package com.jalberen.android.prototype.util

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.trackDetails.getMetaSeparator
import com.jalberen.android.prototype.trackDetails.spanDurationIcon
import splitties.init.appCtx
import splitties.resources.drawable

/**
 * Ebook is checked before video, so an asset that reports both gets the ebook icon. The same order
 * is used in typeDrawable.
 */
fun Asset.durationDrawableId() = when {
    isEbook() -> R.drawable.icon_ebook
    isVideo() -> R.drawable.icon_video
    else -> R.drawable.icon_audio
}

fun Asset.typeDrawable() = when {
    isEbook() -> appCtx.drawable(R.drawable.icon_ebook_16)
    isVideo() -> appCtx.drawable(R.drawable.icon_video_16)
    else -> appCtx.drawable(R.drawable.icon_audio_16)
}

fun Asset.title(): String {

    val sb = StringBuilder()

    if (name.isNotEmpty()) {
        sb.append(name)
    }

    // The separator is added only when a name was already appended. With an empty name the result
    // is just the track name, and with no track it is just the name.
    track?.let {
        if (sb.isNotEmpty()) {
            sb.append(appCtx.getMetaSeparator())
        }
        sb.append(SpannableString(it.name))
    }

    return sb.toString()
}

fun Asset.durationSpan(
        durationHelper: DurationHelper,
        textSize: Float
): Spannable = spanDurationIcon(
        appCtx,
        "${durationDrawableId()} ${durationHelper.format(this)}",
        textSize
)

/**
 * Same text as durationSpan, with the separator and the asset name added after the formatted
 * duration.
 */
fun Asset.metadataSpan(
        durationHelper: DurationHelper,
        textSize: Float
): Spannable = spanDurationIcon(
        appCtx,
        "${durationDrawableId()} ${durationHelper.format(this)}${appCtx.getMetaSeparator()}$name",
        textSize
)

package com.jalberen.android.prototype.trackDetails

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.jalberen.android.prototype.R

/**
 * Text put between two pieces of track or asset metadata.
 */
fun Context.getMetaSeparator(): String = getString(R.string.meta_separator)

/**
 * The text starts with a drawable resource id written as digits; those digits are replaced by
 * that drawable, drawn textSize pixels high.
 */
fun spanDurationIcon(context: Context, text: String, textSize: Float): Spannable {
    val spannable = SpannableString(text)
    val match = Regex("^\\d+").find(text) ?: return spannable
    val drawable = ContextCompat.getDrawable(context, match.value.toInt()) ?: return spannable
    val height = textSize.toInt()
    val width = if (drawable.intrinsicHeight > 0) {
        height * drawable.intrinsicWidth / drawable.intrinsicHeight
    } else {
        height
    }
    drawable.setBounds(0, 0, width, height)
    spannable.setSpan(
        ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
        match.range.first,
        match.range.last + 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannable
}

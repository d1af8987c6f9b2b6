package com.jalberen.android.ui.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration

object SpanStyleDefaults {
    /**
     * A link: the given colour, underlined.
     */
    fun urlStyle(linkColor: Color): SpanStyle =
        SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)
}

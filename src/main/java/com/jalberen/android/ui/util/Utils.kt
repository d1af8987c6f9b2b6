/*
 * Splits text into plain runs and link runs, appending each in order with its own style.
 */
package com.jalberen.android.ui.util

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString

/**
 * Builds an [AnnotatedString] from [text] in which web links get [style] and a URL annotation,
 * while the other segments get [textStyle].
 */
@OptIn(ExperimentalTextApi::class)
@Composable
public fun buildAnnotatedStringWithLinks(
    text: String,
    textStyle: SpanStyle,
    style: SpanStyle = SpanStyleDefaults.urlStyle(linkColor = MaterialTheme.colors.primary),
): AnnotatedString = buildAnnotatedString {
    val pattern = "(https?://[^\\s]+|www\\.[^\\s]+)".toRegex()

    // This is the end of the text already appended, so the builder's length matches it and style
    // offsets line up with the source text.
    var startIndex = 0
    pattern.findAll(text).forEach { match ->
        val matchRange = match.range
        val matchStartIndex = matchRange.first
        // range.last is inclusive, so one is added to get an exclusive end.
        val matchEndIndex = matchRange.last + 1

        if (matchStartIndex > startIndex) {
            addStyle(textStyle, startIndex, matchStartIndex)
            append(text.substring(startIndex, matchStartIndex))
        }

        addStyle(style = style, start = matchStartIndex, end = matchEndIndex)
        val url = if (match.value.startsWith("http")) match.value else "https://${match.value}"
        addUrlAnnotation(UrlAnnotation(url), matchStartIndex, matchEndIndex)
        append(match.value)

        startIndex = matchEndIndex
    }

    // Add the remaining segment of the text
    if (startIndex < text.length) {
        // With no matches, this alone styles and appends the whole text. Empty text adds nothing.
        addStyle(textStyle, startIndex, text.length)
        append(text.substring(startIndex))
    }
}

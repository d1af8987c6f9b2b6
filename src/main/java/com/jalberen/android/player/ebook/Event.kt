/*
 * Lists the events a reader posts on EbookReader.events. EbookReaderHelper acts only on
 * PageChanged, forwarding its pages and position to the StateHolder, and on BookClosed.
 */
package com.jalberen.android.player.ebook

import android.graphics.RectF

import com.jalberen.android.player.rest.Report

sealed interface Event {

    data class ExternalLinkClicked(val url: String) : Event
    data class Error(val message: String) : Event
    object BookClosed : Event
    /**
     * requestReview and report are not forwarded by EbookReaderHelper.
     */
    data class PageChanged(
        val currentPage: Int,
        val pageCount: Int,
        val requestReview: Boolean,
        val serializedReaderPosition: String? = null,
        val report: Report
    ) : Event
    data class ReaderOptions(val palette: Palette?, val configProvider: ReaderConfigurationProvider) : Event
    object ToggleInteraction : Event
    object LoadingTimeline : Event
    data class BookmarkState(val enabled: Boolean, val locator: String? = null) : Event
    data class HighlightState(val enabled: Boolean, val id: String? = null, val locator: String? = null, val selection: RectF? = null) : Event
}

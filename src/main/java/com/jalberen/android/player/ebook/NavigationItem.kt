package com.jalberen.android.player.ebook

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One row of a navigation list. readerTarget is what EbookReader.navigateTo takes; a search result
 * shows its match as title between titlePrefix and titleSuffix.
 */
@Parcelize
data class NavigationItem(
    val title: String,
    val readerTarget: String,
    val meta: Meta? = null,
    val level: Int = 0,
    val titlePrefix: String? = null,
    val titleSuffix: String? = null,
) : Parcelable

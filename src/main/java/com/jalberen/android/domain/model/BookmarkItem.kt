/*
 * A bookmark in an asset: its locator, progress and timestamp.
 */
package com.jalberen.android.domain.model

import java.util.Date

data class BookmarkItem(
    val assetId: Long,
    val locator: String,
    val progress: Int,
    val progressPercent: Float,
    val timestamp: Date
)

/*
 * An annotation on an asset: its note, colour, underline flag, position and timestamp.
 */
package com.jalberen.android.domain.model

import java.util.Date

data class AnnotationItem(
    val assetId: Long,
    val color: String,
    val id: String,
    val locator: String,
    val note: String,
    val progress: Int,
    val progressPercent: Float,
    val timestamp: Date,
    val underline: Boolean
)

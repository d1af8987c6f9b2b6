package com.jalberen.android.domain.model

import java.util.Date

/**
 * Представляет сущность прогресса прослушивания/прочтения
 */
data class HistoryItem(
    val trackId: Long,
    val assetId: Long,
    val duration: Int,
    val progress: Int,
    val progressPercent: Float,
    val readerPosition: String?,
    val timestamp: Date,
    val isFinished: Boolean
)

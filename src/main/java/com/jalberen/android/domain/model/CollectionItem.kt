package com.jalberen.android.domain.model

import java.util.Date

/**
 * Представляет элемент коллекции
 */
data class CollectionItem(
    val id: String,
    val trackId: Long,
    val assetId: Long,
    val timestamp: Date
)

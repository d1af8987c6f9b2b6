package com.jalberen.android.domain.model

import java.util.Date

/**
 * Описывает сущность избранного трека
 */
data class FavoriteItem(
    val trackId: Long,
    val timestamp: Date
)

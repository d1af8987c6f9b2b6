package com.jalberen.android.domain.model

/**
 * Представляет пользовательский рейтинг трека
 */
data class RatingItem(
    val trackId: Long,
    val rating: Int,
    val text: String
)

package com.jalberen.android.domain.usecases

import com.jalberen.android.domain.repos.IFavoritesRepository
import javax.inject.Inject

/**
 * Makes a track a favourite, or no longer one if it is.
 */
class ToggleFavoriteUseCase @Inject constructor(private val favoritesRepository: IFavoritesRepository) {

    suspend operator fun invoke(trackId: Long) {
        if (favoritesRepository.getFavorite(trackId) == null) {
            favoritesRepository.addFavorite(trackId)
        } else {
            favoritesRepository.removeFavorite(trackId)
        }
    }
}

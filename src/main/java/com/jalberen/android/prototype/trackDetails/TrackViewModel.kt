/*
 * Holds a track's details and the user's rating for it: loadTrack fetches both and publishes them
 * as Content, starting from Loading. It also toggles favorites, checks the paywall lock, and reads
 * or writes ratings through the user repository.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.data.FirestoreKeys.REVIEWS
import com.jalberen.android.domain.model.RatingItem
import com.jalberen.android.domain.repos.IUserRepository
import com.jalberen.android.domain.usecases.ToggleFavoriteUseCase
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.purchases.RevenueRepository
import com.jalberen.android.ui.rules.TrackBool
import com.jalberen.android.ui.rules.getRules
import com.jalberen.android.ui.util.AppFlags
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TrackViewModel @Inject constructor(
    private val userRepository: IUserRepository,
    private val contentRepository: ContentRepository,
    private val revenueRepository: RevenueRepository,
    private val toggleFavoriteUseCase: ToggleFavoriteUseCase,
) : ViewModel() {

    sealed interface State {
        object Loading : State
        data class Content(val track: Track, val rating: RatingItem) : State
    }

    /**
     * Only loadTrack moves the state out of Loading, and nothing sets it back.
     */
    private val _state = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> = _state

    fun toggleFavorite(track: Track) {
        viewModelScope.launch {
            toggleFavoriteUseCase(track.id.toLong())
        }
    }

    fun isLocked(track: Track): Boolean {
        // With the paywall disabled no track is locked, and revenue info is not read.
        if (!AppFlags().setting.paywallEnabled) return false
        // This is a snapshot of the current value, so the result does not update when customer
        // info changes later.
        val customerInfo = revenueRepository.info.value

        return track.getRules().bool(TrackBool.ShowLock(customerInfo))
    }

    /**
     * Load track details
     */
    fun loadTrack(trackId: String) {
        viewModelScope.launch {
            // An unknown track ends the load silently, leaving the previous state, which is
            // Loading on a first call.
            val track = contentRepository.getTrack(trackId) ?: return@launch
            val rating = userRepository.getRating(trackId)

            _state.value = State.Content(track, rating)
        }
    }

    /**
     * Suspends on the caller's scope, unlike the launching methods above.
     */
    suspend fun setRating(rating: RatingItem) {
        // Stored under the REVIEWS key, indexed by the track id as a string.
        userRepository.setUserData(REVIEWS, rating.trackId.toString(), rating)
    }

    suspend fun getRating(trackId: String): RatingItem {
        return userRepository.getRating(trackId)
    }
}

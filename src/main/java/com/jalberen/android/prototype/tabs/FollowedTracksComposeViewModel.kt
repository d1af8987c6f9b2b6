/*
 * Lists the tracks of the tags the user follows. The followed slugs come from IUserRepository, go
 * to ContentRepository.fetchTags, and each returned tag then goes to getTracks. A failed tag fetch
 * counts as no tags. That tags-and-tracks pair is combined with favourites, history and player
 * info into a State. Building each state also stores its models in tracks, which the assets getter
 * reads.
 */
package com.jalberen.android.prototype.tabs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.domain.repos.IUserRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.ui.model.TrackUIModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The tracks of the tags the user follows (user data "jalberen_followed_tags"), each once.
 */
class FollowedTracksComposeViewModel @Inject constructor(
    private val userRepository: IUserRepository,
    private val contentRepository: ContentRepository,
    private val favoritesRepository: IFavoritesRepository,
    private val historyRepository: IHistoryRepository,
    private val playerManager: JalberenPlayerManager,
) : ViewModel() {

    sealed interface State {
        data object Loading : State
        data object Empty : State
        data class Content(val tracks: List<TrackUIModel>, val followedTags: List<Tag>) : State
    }

    private var tracks: List<TrackUIModel> = emptyList()

    /**
     * Every asset of the listed tracks, in the list's order.
     */
    val assets: List<Asset> get() = tracks.flatMap { it.track.assets }

    /**
     * A null slug list counts as empty. Tracks shared across tags are removed by id, keeping the
     * first copy: a track in both tag A and tag B appears once, at A's position.
     */
    private val followed = userRepository.getUserData<List<String>>(FOLLOWED_TAGS).map { slugs ->
        val tags = contentRepository.fetchTags(followedTags = slugs.orEmpty()).getOrElse { emptyList() }
        tags to tags.flatMap { contentRepository.getTracks(it) }.distinctBy { it.id }
    }

    /**
     * The state starts as Loading and the upstream runs only while observed, stopping 5 seconds
     * after the last observer leaves; assets keeps returning the last models after that.
     */
    val state: StateFlow<State> = combine(
        followed,
        favoritesRepository.getFavorites(),
        historyRepository.getHistoryItems(),
        playerManager.playerInfoFlow(),
    ) { (tags, tracks), favorites, history, playerInfo ->
        val favoriteIds = favorites.map { it.trackId }
        val models = tracks.map { it.toUIModel(playerInfo, favoriteIds, history) }
        // The explicit this is needed because the destructured tracks parameter hides the property
        // of the same name.
        this.tracks = models
        if (models.isEmpty()) State.Empty else State.Content(models, tags)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), State.Loading)

    private companion object {
        const val FOLLOWED_TAGS = "jalberen_followed_tags"
    }
}

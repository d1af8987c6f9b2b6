/*
 * Loads the tracks for one tag into a state stream and also builds, lazily, a second stream of all
 * tags and the user's followed tags. Both pipelines combine a one-shot repository fetch with the
 * followed-tag slugs stored under FOLLOWED_TAGS, so each new emission of that stored list re-runs
 * the combine. Following or unfollowing a tag reads the current stored list, edits it and writes
 * the whole list back. State stays Loading until load is called, and tagsState starts only when it
 * is first read.
 */
package com.jalberen.android.prototype.trackDetails.tags

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.data.FirestoreKeys.FOLLOWED_TAGS
import com.jalberen.android.domain.repos.IUserRepository
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Tag
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.shared.ktx.primaryAsset
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.model.TrackUIModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TagsViewModel @Inject constructor(
    private val contentRepository: ContentRepository,
    private val userRepository: IUserRepository,
) : ViewModel() {

    /**
     * Empty is chosen when the tag yields no tracks and Data otherwise; Data carries tags fetched
     * with the followed slugs, not only the followed ones.
     */
    sealed interface State {
        data object Loading : State
        data class Error(val message: String? = null) : State
        data class Data(val data: List<TrackUIModel>, val followedTags: List<Tag>) : State
        data object Empty : State
    }

    private val _state = MutableStateFlow<State>(State.Loading)
    val state get() = _state as StateFlow<State>

    /**
     * Working copy of the followed slugs, replaced by followTag and on every tagsState emission.
     */
    private var _followedTags = mutableListOf<String>()
    private val followedTagsFlow = userRepository.getUserData<List<String>>(FOLLOWED_TAGS)

    suspend fun followTag(tag: Tag, follow: Boolean) {
        // The first stored value is copied, and a null or missing value becomes an empty list, so
        // the edit starts from what is saved rather than from the local copy.
        _followedTags = followedTagsFlow.firstOrNull().orEmpty().toMutableList()
        if (follow) _followedTags.add(tag.slug) else _followedTags.remove(tag.slug)
        // The stored list, with the tag added or removed, is written whole.
        userRepository.setUserData(FOLLOWED_TAGS, _followedTags)
    }

    /**
     * Read inside the tagsState combine, so a change applies only from the next emission onward.
     */
    var isAllTags = false

    private var loadJob: Job? = null

    fun load(tag: Tag) {
        _state.value = State.Loading
        // Cancelling the previous job keeps results for an older tag from overwriting those for
        // the newer one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            // Tracks are fetched once per load, while the followed list may emit many times;
            // combine pairs each followed list with the latest tracks.
            val tracksFlow = flow { emit(contentRepository.getTracks(tag)) }
            combine(
                tracksFlow,
                followedTagsFlow
            ) { tracks, followedTags ->
                val tracks = tracks
                    .map { track ->
                        TrackUIModel(
                            track = track,
                            asset = track.primaryAsset(),
                            isFavorite = false,
                            isFinished = false,
                            playerModel = PlayerUIModel(
                                playerInfo = PlayerInfo()
                            )
                        )
                    }
                // Runs again on every combine emission, and a failed result becomes an empty list,
                // so Data may carry no tags.
                val allTags = contentRepository.fetchTags(
                    followedTags = followedTags
                ).getOrElse { emptyList() }

                when (tracks.isEmpty()) {
                    true -> State.Empty
                    else -> State.Data(
                        data = tracks,
                        followedTags = allTags
                    )
                }
            }.collect {
                _state.tryEmit(it)
            }
        }
    }

    sealed interface TagsState {
        data object Loading : TagsState
        data object Empty : TagsState
        data class Content(val tags: List<Tag>, val followed: List<Tag>) : TagsState
    }

    /**
     * Kept hot for 5000 ms after the last collector leaves, so a quick resubscribe reuses the
     * running upstream.
     */
    val tagsState by lazy {
        val allTagsFlow = flow {
            emit(
                contentRepository.fetchTags(
                    fetchFollowed = true
                ).getOrElse { emptyList() }
            )
        }
        // With isAllTags set, emptiness depends on the fetched tags; otherwise it depends on the
        // followed slugs. For tags [a, b] and followed [b], the result is Content([a, b], [b]).
        combine(allTagsFlow, followedTagsFlow) { tags, followed ->
            _followedTags = followed.orEmpty().toMutableList()
            if (isAllTags) {
                if (tags.isEmpty()) TagsState.Empty
                else TagsState.Content(tags, tags.filter { followed.orEmpty().contains(it.slug) })
            } else {
                if (followed.orEmpty().isEmpty()) TagsState.Empty
                else TagsState.Content(tags, tags.filter { followed.orEmpty().contains(it.slug) })
            }
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            TagsState.Loading
        )
    }
}

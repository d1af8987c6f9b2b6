/*
 * Fills a bottom-sheet column with the tag sheet for the selected track and marks the followed
 * tags from the view model's state. A tag click passes the tag on and then dismisses the sheet.
 * Closing clears the selected track before dismissing, so the content empties. Follow toggles run
 * in the given scope and end with a toast.
 */
package com.jalberen.android.prototype.trackDetails.tags

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.layout.TrackTagsSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class TrackTagsSheetContent(
    val state: TagsViewModel.State,
    val onClickTag: (Tag) -> Unit,
    val closeSheet: () -> Job,
    val trackState: MutableState<Track?>,
    val scope: CoroutineScope,
    val viewModel: TagsViewModel,
    val showToast: (Boolean) -> Unit
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            // The minimum height keeps the box at least 1dp tall even when no track is set and it
            // draws nothing.
            Box(
                modifier = Modifier.defaultMinSize(minHeight = 1.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The sheet content is only shown while a track is selected
                trackState.value?.let { track ->
                    val followedTags = (state as TagsViewModel.State.Data).followedTags
                    // Reaching here requires state to be Data while a track is set, because any
                    // other state makes the cast just above throw.
                    TrackTagsSheet(
                        track = track,
                        selectedTags = followedTags,
                        onTagClick = { tag ->
                            onClickTag(tag)
                            closeSheet()
                        },
                        onFollowTagClick = { tag, follow ->
                            scope.launch {
                                // The toast fires only after followTag returns and carries the
                                // requested follow value.
                                viewModel.followTag(tag, follow)
                                showToast(follow)
                            }
                        },
                        onClose = {
                            trackState.value = null
                            closeSheet()
                        }
                    )
                }
            }
        }
    }
}

package com.jalberen.android.ui.layout

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.components.TagListItem

/**
 * The track's tags, each to open or to follow; selectedTags are the followed ones (by slug).
 */
@Composable
fun TrackTagsSheet(
    track: Track,
    selectedTags: List<Tag>,
    onTagClick: (Tag) -> Unit,
    onFollowTagClick: (Tag, Boolean) -> Unit,
    onClose: () -> Unit,
) {
    SheetContent(modifier = androidx.compose.ui.Modifier.padding(horizontal = 16.dp), title = track.name, onClose = onClose) {
        val followed = selectedTags.map { it.slug }
        track.tags.forEach { tag ->
            TagListItem(
                tag = tag,
                isFollowed = tag.slug in followed,
                onTagClick = { onTagClick(tag) },
                onTagFollowChange = onFollowTagClick,
            )
        }
    }
}

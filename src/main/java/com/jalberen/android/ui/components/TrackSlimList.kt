/*
 * Renders a vertically scrolling list of track rows with a thin divider under each one, and passes
 * track, tag and more-tags clicks unchanged to the caller's handlers.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.model.TrackUIModel

@Composable
fun TrackSlimList(
    data: List<TrackUIModel>,
    onClickTag: (Tag) -> Unit,
    onClickMoreTags: (Track) -> Unit,
    onClickTrack: (Track) -> Unit,
) {
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Keying items by track id lets Compose keep each row's state attached to its track when
        // the list is reordered or changed, so ids must be unique within data, because duplicate
        // keys make LazyColumn throw.
        items(data, key = { it.track.id }) {
            TrackSlim(
                model = it,
                onClickTrack = onClickTrack,
                onClickTag = onClickTag,
                onClickMoreTags = onClickMoreTags,
            )
            Divider(
                modifier = Modifier.padding(horizontal = 12.dp),
                color = MaterialTheme.colors.secondary,
                thickness = 1.dp
            )
        }
    }
}

package com.jalberen.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.R
import com.jalberen.android.ui.atoms.AppImage
import com.jalberen.android.ui.atoms.TrackDuration
import com.jalberen.android.ui.model.TrackUIModel

/**
 * A compact track row: thumbnail, name, duration and the track's tags. A tap on the row goes to
 * onClickTrack, a tap on a tag to onClickTag, and the menu button to onClickMoreTags.
 */
@Composable
fun TrackSlim(
    modifier: Modifier = Modifier,
    model: TrackUIModel,
    onClickTrack: (Track) -> Unit,
    onClickTag: (Tag) -> Unit,
    onClickMoreTags: (Track) -> Unit,
) {
    val track = model.track
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClickTrack(track) }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppImage(
            modifier = Modifier
                .size(56.dp)
                .clip(MaterialTheme.shapes.small),
            imageUrl = track.thumbnail,
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
        ) {
            Text(
                text = track.name,
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.subtitle2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            TrackDuration(track = track, isFinished = model.isFinished)
            Row(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                track.tags.forEach { tag ->
                    Text(
                        text = tag.name,
                        modifier = Modifier
                            .clip(MaterialTheme.shapes.small)
                            .background(MaterialTheme.colors.secondary)
                            .clickable { onClickTag(tag) }
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        color = MaterialTheme.colors.onSecondary,
                        style = MaterialTheme.typography.caption,
                        maxLines = 1,
                    )
                }
            }
        }
        IconButton(onClick = { onClickMoreTags(track) }) {
            Icon(painter = painterResource(R.drawable.ic_more_24), contentDescription = null)
        }
    }
}

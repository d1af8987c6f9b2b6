package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.jalberen.android.ui.atoms.AppImage
import com.jalberen.android.ui.atoms.TrackActions
import com.jalberen.android.ui.atoms.TrackDuration
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.TrackUIModelPreviewProvider

/**
 * A track row: thumbnail, creator, name and duration, then the track's actions. A tap on the row
 * goes to onClick; a tap on the names to listener.onClickTrack.
 */
@Composable
fun TrackListItem(
    modifier: Modifier = Modifier,
    model: TrackUIModel,
    onClick: () -> Unit,
    isLocked: Boolean = false,
    listener: TrackActionsListener,
) {
    val track = model.track
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppImage(
            modifier = Modifier
                .size(64.dp)
                .clip(MaterialTheme.shapes.small),
            imageUrl = track.thumbnail,
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable { listener.onClickTrack(model) }
                .padding(horizontal = 12.dp),
        ) {
            Text(
                text = track.creator,
                color = AppStyle.appColors.backdropMuted,
                style = MaterialTheme.typography.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = track.name,
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.subtitle2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            TrackDuration(track = track, isFinished = model.isFinished, showLock = isLocked)
        }
        TrackActions(model = model, listener = listener)
    }
}

@Preview
@Composable
fun TrackListItemPreview(
    @PreviewParameter(TrackUIModelPreviewProvider::class) model: TrackUIModel
) {
    TrackListItem(
        model = model,
        onClick = {},
        listener = TrackUIModelPreviewProvider.actionsListener,
    )
}

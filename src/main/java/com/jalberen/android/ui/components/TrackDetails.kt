package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalberen.android.ui.atoms.TrackDuration
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.theme.AppStyle

/**
 * The track details header: image, creator, name and duration (with the lock when the track is
 * locked).
 */
@Composable
fun TrackDetails(
    trackModel: TrackUIModel,
    playerModel: PlayerUIModel,
    isTrackLocked: Boolean,
) {
    val track = trackModel.track
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TrackImage(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .aspectRatio(1f)
                .clip(MaterialTheme.shapes.medium),
            track = track,
            imageUrl = track.thumbnail,
            showLock = isTrackLocked,
            playerModel = playerModel,
        )
        Text(
            text = track.creator,
            modifier = Modifier.padding(top = 16.dp),
            color = AppStyle.appColors.backdropMuted,
            style = MaterialTheme.typography.caption,
        )
        Text(
            text = track.name,
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.h6,
            textAlign = TextAlign.Center,
        )
        TrackDuration(
            modifier = Modifier.padding(top = 4.dp),
            track = track,
            isFinished = trackModel.isFinished,
            showLock = isTrackLocked,
        )
    }
}

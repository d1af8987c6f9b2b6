/*
 * Draws one track as a browse tile: an image area shaped by the display mode, above a fixed-height
 * label block with the creator, the name, the duration and an optional info icon. A click on the
 * container passes the whole model to listener.onClickTrack. The play button inside the image has
 * its own callback, onClickPlayButton. The preview draws three tiles, one for each display mode.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.ui.atoms.AppIcon
import com.jalberen.android.ui.atoms.TrackDuration
import com.jalberen.android.ui.layout.BrowseContainer
import com.jalberen.android.ui.layout.PreviewContainer
import com.jalberen.android.ui.layout.displayMode
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.TrackStrings
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.AppFlags
import com.jalberen.android.ui.util.TrackUIModelPreviewProvider
import com.jalberen.android.ui.R

/**
 * The defaults for showPlayButton and showInfo are read from AppStyle.flags at each call, so a
 * caller that omits them follows the current flags. showLock stays off unless it is passed.
 */
@Composable
fun BrowseTrackItem(
    modifier: Modifier = Modifier,
    displayMode: BrowseItem.DisplayMode,
    model: TrackUIModel,
    showPlayButton: Boolean = AppStyle.flags.visible.playButton,
    showLock: Boolean = false,
    showInfo: Boolean = AppStyle.flags.visible.infoButton,
    onClickPlayButton: () -> Unit = {},
    listener: TrackActionsListener,
) {
    // Both slots read this same track, so the image and the labels always describe the same item.
    val track = model.track
    // clickable is added after the caller's modifier, so size or padding from the caller comes
    // first in the chain. The image URL comes from the track's rules for the given displayMode, so
    // each mode can load a different image.
    BrowseContainer(
        modifier = modifier.clickable { listener.onClickTrack(model) },
        image = {
            TrackImage(
                modifier = Modifier.displayMode(displayMode),
                track = track,
                imageUrl = track.rules.text(TrackStrings.ImageUrl(displayMode)),
                showPlayButton = showPlayButton,
                showLock = showLock,
                playerModel = model.playerModel,
                onClickPlayButton = onClickPlayButton
            )
        },
        labels = {
            Surface(
                contentColor = AppStyle.appColors.backdropMuted,
                color = Color.Transparent
            ) {
                // The fixed 64dp height keeps every tile's label area the same size. Long text is
                // cut to one line with an ellipsis rather than making the block taller.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(4.dp)
                        .height(64.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // No color is given here, so the creator line uses the Surface's contentColor,
                    // backdropMuted.
                    Text(
                        text = track.creator,
                        style = MaterialTheme.typography.caption,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Unlike the creator line above, the name sets onBackground explicitly, so it
                    // stands out from the muted creator.
                    Text(
                        text = track.name,
                        modifier = Modifier.padding(vertical = 4.dp),
                        color = MaterialTheme.colors.onBackground,
                        style = MaterialTheme.typography.subtitle2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // SpaceBetween pushes the info icon to the right edge. When showInfo is false,
                    // the duration is the only child and stays at the start.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // wrapContentWidth keeps the duration from filling the row, which leaves
                        // room for the icon.
                        TrackDuration(
                            modifier = Modifier.wrapContentWidth(),
                            track = track,
                            isFinished = model.isFinished
                        )
                        if (showInfo) AppIcon(Modifier.size(20.dp), R.drawable.ic_info_24)
                    }
                }
            }
        }
    )
}

/**
 * The preview draws Tall, Square and Banner tiles, each 250dp high. Only the Banner tile gets the
 * edited model, the lock and a hidden play button.
 */
@Preview
@Composable
fun BrowseTrackPreview(
    @PreviewParameter(TrackUIModelPreviewProvider::class) model: TrackUIModel
) {
    // A copy of the nested track takes the new name and creator, so the provided model stays
    // unchanged for the first two tiles.
    val newModel = model.copy(
        track = model.track.copy(
            name = "Track name das dasd asd asd as ",
            creator = "Creator name"
        )
    )

    // These flags turn off the play button and turn on the info button for the preview.
    PreviewContainer(
        visible = AppFlags.Visible(playButton = false, infoButton = true)
    ) {
        BrowseTrackItem(
            modifier = Modifier.height(250.dp),
            displayMode = BrowseItem.DisplayMode.Tall,
            model = model,
            listener = TrackUIModelPreviewProvider.actionsListener
        )
        BrowseTrackItem(
            modifier = Modifier.height(250.dp),
            displayMode = BrowseItem.DisplayMode.Square,
            model = model,
            listener = TrackUIModelPreviewProvider.actionsListener
        )
        BrowseTrackItem(
            modifier = Modifier.height(250.dp),
            displayMode = BrowseItem.DisplayMode.Banner,
            model = newModel,
            showLock = true,
            showPlayButton = false,
            listener = TrackUIModelPreviewProvider.actionsListener
        )
    }
}

/*
 * Renders a track as a vertical card: an optional header, a 16:9 banner image, the title, an
 * optional description, and a bottom row with the duration and the actions. TrackBanner builds the
 * card and hands click events to the caller's listener and play callback. TrackBannerHeader draws
 * the header row, and the track's rules decide whether it appears at all. The two previews render
 * these composables with all header visibility flags turned on.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.atoms.AppImage
import com.jalberen.android.ui.atoms.TrackActions
import com.jalberen.android.ui.atoms.TrackDuration
import com.jalberen.android.ui.layout.PreviewContainer
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.TrackBool
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.rules.TrackStrings
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.AppFlags
import com.jalberen.android.ui.util.TrackUIModelPreviewProvider

/**
 * Callers must pass a track whose banner is non-null, because the !! on it throws otherwise. The
 * default for showPlayButton reads the global flag on each call that omits it.
 */
@Composable
fun TrackBanner(
    modifier: Modifier = Modifier,
    data: TrackUIModel,
    showPlayButton: Boolean = AppStyle.flags.visible.playButton,
    showLock: Boolean = false,
    onClickPlayButton: () -> Unit = {},
    listener: TrackActionsListener
) {
    val track = data.track
    Surface(
        color = Color.Transparent,
        contentColor = AppStyle.appColors.backdropMuted
    ) {
        // The caller's modifier comes first, so its size or placement applies to the whole card.
        // Clickable is applied before the padding, so the tap area also covers the 20dp and 8dp
        // margins.
        Column(
            modifier
                .clickable { listener.onClickTrack(data) }
                .padding(horizontal = 20.dp)
                .padding(vertical = 8.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header appears only when the track's rules return true for ShowHeader. The
            // banner, title and bottom row appear in every case.
            if (track.rules().bool(TrackBool.ShowHeader)) {
                TrackBannerHeader(track = track)
            }
            // Width fills the padded column and height follows 16:9. For example, 320dp of width
            // gives 180dp of height.
            TrackImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16F / 9),
                track = data.track,
                imageUrl = data.track.banner!!,
                showPlayButton = showPlayButton,
                showLock = showLock,
                onClickPlayButton = onClickPlayButton,
                playerModel = data.playerModel,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = track.name,
                color = MaterialTheme.colors.onBackground,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.subtitle1,
            )
            // The description is capped at three lines and cut with an ellipsis, so long text
            // cannot grow the card past that height.
            if (track.rules().bool(TrackBool.ShowDescription)) {
                Text(
                    text = track.description,
                    modifier = Modifier.padding(top = 8.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = MaterialTheme.typography.body2
                )
            }
            // SpaceBetween puts the duration at the start edge and the actions at the end edge,
            // with the leftover width between them.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TrackDuration(
                    modifier = Modifier.wrapContentWidth(),
                    track = track,
                    isFinished = data.isFinished,
                )
                TrackActions(
                    model = data,
                    listener = listener
                )
            }
        }
    }
}

/**
 * This header is shown on its own in a preview, and TrackBanner uses it behind the ShowHeader
 * rule. Each of its three parts hides on its own global visibility flag.
 */
@Composable
fun TrackBannerHeader(
    modifier: Modifier = Modifier,
    track: Track,
) {
    Surface(
        color = Color.Transparent,
        contentColor = AppStyle.appColors.backdropMuted
    ) {
        // The 60dp height includes the 8dp bottom padding, which leaves 52dp for the image and
        // text.
        Row(
            modifier = modifier
                .height(60.dp)
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            if (AppStyle.flags.visible.feedCreatorImage) {
                // fillMaxHeight and aspectRatio(1f) make a 52dp square. The 4dp padding then
                // shrinks the area for the image inside to 44dp.
                Surface(
                    shape = MaterialTheme.shapes.medium,
                    elevation = 2.dp,
                    modifier = Modifier
                        .clipToBounds()
                        .fillMaxHeight()
                        .aspectRatio(1f)
                        .padding(4.dp),
                ) {
                    // The thumbnail URL comes from the track's rules, not from a field on the
                    // track.
                    AppImage(
                        imageUrl = track.rules().text(TrackStrings.CreatorThumbnail),
                        contentScale = ContentScale.Inside,
                    )
                }
            }

            // The date and creator lines are centred vertically in the 52dp height. They take up
            // less room when one of their flags is off.
            Column(
                Modifier
                    .fillMaxHeight()
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                if (AppStyle.flags.visible.publishDate) {
                    Text(
                        text = track.rules().text(TrackStrings.CreatedOn()),
                        style = MaterialTheme.typography.caption,
                    )
                }
                if (AppStyle.flags.visible.feedCreator) {
                    Text(
                        text = track.creator,
                        style = MaterialTheme.typography.caption,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun TrackBannerHeaderPreview() {
    // Every flag the header checks is turned on here, so the preview shows the image, the date and
    // the creator together.
    PreviewContainer(
        visible = AppFlags.Visible(
            playButton = true,
            feedCreatorImage = true,
            publishDate = true,
            feedCreator = true,
        )
    ) {
        TrackBannerHeader(
            track = TrackUIModelPreviewProvider.model.track
        )
    }
}

@Preview
@Composable
fun TrackBannerPreview(
    @PreviewParameter(TrackUIModelPreviewProvider::class)
    trackUIModel: TrackUIModel,
) {
    // The header still depends on the sample track's ShowHeader rule, so setting these flags alone
    // does not make it show.
    PreviewContainer(
        visible = AppFlags.Visible(
            playButton = true,
            downloadButton = false,
            feedCreatorImage = true,
            publishDate = true,
            feedCreator = true,
        )
    ) {
        // The preview listener from the provider stands in for real handlers, so clicks in the
        // preview do not reach any app screen.
        TrackBanner(
            data = trackUIModel,
            showPlayButton = true,
            listener = TrackUIModelPreviewProvider.actionsListener
        )
    }
}

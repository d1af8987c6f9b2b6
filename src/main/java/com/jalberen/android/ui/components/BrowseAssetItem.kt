/*
 * Builds one browse tile through BrowseContainer, which takes an image slot and a labels slot. The
 * image slot stacks the track's image, an optional play button and, for history rows, a progress
 * bar. The labels slot shows the names, the duration and the menu icon. Taps go three ways: the
 * tile goes to actions.onClickAsset, the menu icon to actions.onClickMore and the play button to
 * onClickPlayButton. The tile keeps no state; all it shows comes from the AssetUIModel.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.ui.R
import com.jalberen.android.ui.atoms.AppIcon
import com.jalberen.android.ui.atoms.AppImage
import com.jalberen.android.ui.atoms.AssetDuration
import com.jalberen.android.ui.layout.BrowseContainer
import com.jalberen.android.ui.layout.displayMode
import com.jalberen.android.ui.listeners.AssetActionsListener
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.rules.TrackStrings
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.theme.AppStyle

/**
 * A browse tile for one asset: its track's image for the display mode, the track and asset names
 * and the asset's duration. A tap goes to actions.onClickAsset, the menu icon to
 * actions.onClickMore and the play button to onClickPlayButton. In a history row the image shows
 * how far the asset has been played.
 */
@Composable
fun BrowseAssetItem(
    modifier: Modifier = Modifier,
    displayMode: BrowseItem.DisplayMode,
    assetModel: AssetUIModel,
    isHistory: Boolean = false,
    showPlayButton: Boolean = AppStyle.flags.visible.playButton,
    onClickPlayButton: () -> Unit = {},
    actions: AssetActionsListener,
) {
    // history may be null for an asset that has never been played; each use below allows for that.
    val track = assetModel.track
    val asset = assetModel.asset
    val history = assetModel.history
    // The tile's clickable is put on the modifier passed to BrowseContainer, so it covers the
    // whole tile. The menu icon has its own clickable inside, and that inner one takes the tap, so
    // tapping the icon does not also open the asset.
    BrowseContainer(
        modifier = modifier.clickable { actions.onClickAsset(assetModel) },
        image = {
            Box(modifier = Modifier.displayMode(displayMode)) {
                // The URL comes from the track's rules for this display mode, so every asset of a
                // track shows the track's image. matchParentSize fills the Box without changing
                // its size, which the displayMode modifier sets.
                AppImage(
                    modifier = Modifier.matchParentSize(),
                    imageUrl = track.rules.text(TrackStrings.ImageUrl(displayMode)),
                )
                // showPlayButton defaults to the app-wide flag. The button is given the asset and
                // the model's playerData, and it sits at the bottom-start corner over the image.
                if (showPlayButton) {
                    PlayButton(
                        modifier = Modifier.align(Alignment.BottomStart),
                        asset = asset,
                        playerModel = assetModel.playerData,
                        onClick = onClickPlayButton,
                    )
                }
                // The bar needs both isHistory and a history record. It is drawn after the image,
                // so it lies over the image's bottom edge. LinearProgressIndicator reads progress
                // as a fraction from 0f to 1f.
                if (isHistory && history != null) {
                    LinearProgressIndicator(
                        progress = history.progressPercent,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        color = MaterialTheme.colors.primary,
                    )
                }
            }
        },
        labels = {
            Surface(
                contentColor = AppStyle.appColors.backdropMuted,
                color = Color.Transparent
            ) {
                // The fixed 64dp height keeps the labels of neighbouring tiles the same size
                // whatever the text lengths.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(4.dp)
                        .height(64.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // This text sets no colour, so it takes the muted content colour from the
                    // Surface around it.
                    Text(
                        text = track.name,
                        style = MaterialTheme.typography.caption,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The asset name sets onBackground, so it stands out against the muted track
                    // name above it.
                    Text(
                        text = asset.name,
                        modifier = Modifier.padding(vertical = 4.dp),
                        color = MaterialTheme.colors.onBackground,
                        style = MaterialTheme.typography.subtitle2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // SpaceBetween keeps the duration at the start and pushes the menu icon to the
                    // end.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Comparing with true treats a missing history as not finished.
                        AssetDuration(asset = asset, isFinished = history?.isFinished == true)
                        // The menu icon is 20dp and clickable on its own, outside any IconButton,
                        // so its tap area is only that size.
                        AppIcon(
                            Modifier
                                .size(20.dp)
                                .clickable { actions.onClickMore(assetModel) },
                            R.drawable.ic_more_24
                        )
                    }
                }
            }
        }
    )
}

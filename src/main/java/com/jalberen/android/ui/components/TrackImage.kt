package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Track
import com.jalberen.android.shared.ktx.primaryAsset
import com.jalberen.android.ui.atoms.AppImage
import com.jalberen.android.ui.atoms.LockIcon
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.rules.AssetRes
import com.jalberen.android.ui.rules.rules

/**
 * A track's image, filling the size the modifier gives it. The lock shows at the top end; the play
 * button, for the track's primary asset, at the bottom start. A track without a primary asset
 * shows no play button.
 */
@Composable
fun TrackImage(
    modifier: Modifier = Modifier,
    track: Track,
    imageUrl: String,
    showPlayButton: Boolean = false,
    showLock: Boolean = false,
    playerModel: PlayerUIModel,
    onClickPlayButton: () -> Unit = {},
) {
    Box(modifier = modifier) {
        AppImage(
            modifier = Modifier.matchParentSize(),
            imageUrl = imageUrl,
        )
        if (showLock) {
            LockIcon(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
            )
        }
        if (showPlayButton) {
            track.primaryAsset()?.let { asset ->
                PlayButton(
                    modifier = Modifier.align(Alignment.BottomStart),
                    asset = asset,
                    playerModel = playerModel,
                    onClick = onClickPlayButton,
                )
            }
        }
    }
}

/**
 * The play overlay of an asset; its icon follows the asset's type and whether it is playing.
 */
@Composable
internal fun PlayButton(
    modifier: Modifier = Modifier,
    asset: Asset,
    playerModel: PlayerUIModel,
    onClick: () -> Unit,
) {
    AssetActionImage(
        modifier = modifier
            .padding(8.dp)
            .clickable(onClick = onClick),
        imageRes = asset.rules().res(AssetRes.PlayButtonIcon(playerModel)),
    )
}

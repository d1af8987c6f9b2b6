/*
 * Renders a compact metadata row for a track: an optional lock icon, then at most one of an asset
 * count, per-asset content-type icons or the primary asset's duration, then optional trailing
 * content from the caller. The track's rules pick which middle item appears. A separator goes
 * before the trailing content only when a middle item was drawn. The preview draws the row for a
 * sample track with the lock shown, then with two different lists of assets.
 */
package com.jalberen.android.ui.atoms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.AssetType
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.player.model.Track
import com.jalberen.android.shared.ktx.primaryAsset
import com.jalberen.android.shared.ktx.primaryAssets
import com.jalberen.android.ui.layout.PreviewContainer
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.AssetRes
import com.jalberen.android.ui.rules.TrackBool
import com.jalberen.android.ui.rules.TrackStrings
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.util.AppFlags
import com.jalberen.android.ui.util.FakeAsset
import com.jalberen.android.ui.util.TrackUIModelPreviewProvider

/**
 * The lock icon never sets hasPrefix, so with only the lock and trailing content the two sit side
 * by side with no separator.
 */
@Composable
fun TrackDuration(
    modifier: Modifier = Modifier,
    track: Track,
    isFinished: Boolean = false,
    showLock: Boolean = false,
    trailing: (@Composable RowScope.() -> Unit)? = null
) {
    // Set when something is shown before the trailing content, so a separator is needed
    var hasPrefix = remember { false }
    Row(
        modifier = modifier.wrapContentHeight().wrapContentWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showLock) {
            LockIcon(
                modifier = Modifier.padding(end = 4.dp)
            )
        }
        // The branches are checked in order and only the first true rule is drawn, so the asset
        // count wins over the icons, and the icons win over the duration.
        if (track.rules().bool(TrackBool.ShowAssetCount)) {
            Text(
                text = track.rules().text(TrackStrings.AssetCount),
                style = MaterialTheme.typography.caption
            )
            hasPrefix = true
        } else if (track.rules().bool(TrackBool.ShowPrimaryIcons)) {
            // Draws one 20dp icon per primary asset, in list order, using each asset's own
            // content-type rule. With an empty list nothing is drawn, but hasPrefix is still set.
            track.primaryAssets().forEach { asset ->
                Icon(
                    painter = painterResource(asset.rules().res(AssetRes.ContentTypeIcon)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .padding(top = 2.dp)
                )
            }
            hasPrefix = true
        } else if (track.rules().bool(TrackBool.ShowPrimaryDuration)) {
            // The non-null assertion throws if the rules allow the duration but the track has no
            // primary asset.
            AssetDuration(asset = track.primaryAsset()!!, isFinished = isFinished)
            hasPrefix = true
        }
        if (trailing != null) {
            // With no middle item, for example when every rule is false, the trailing content
            // starts the row without a separator.
            if (hasPrefix) {
                MetaSeparator()
            }
            trailing()
        }
    }
}

@Composable
fun TrackDurationPreview(
    @PreviewParameter(TrackUIModelPreviewProvider::class) trackUIModel: TrackUIModel
) {
    val track = trackUIModel.track
    val oneAudioAsset = FakeAsset.instance
    // Three copies of one asset, two of them retyped as SECONDARY, so the rules see one primary
    // asset and several assets of the same kind.
    val threeSameAssetTypes = listOf(
        oneAudioAsset,
        oneAudioAsset.copy(type = AssetType.SECONDARY),
        oneAudioAsset.copy(type = AssetType.SECONDARY),
    )
    // Two assets that differ only by content type, one audio and one EBOOK, for the case where
    // each content type gets its own icon.
    val twoContentTypes = listOf(
        oneAudioAsset,
        oneAudioAsset.copy(contentType = ContentType.EBOOK),
    )
    PreviewContainer(visible = AppFlags.Visible()) {

        // Uses the provider's track unchanged, with the lock shown and no trailing content.
        TrackDuration(track = track, isFinished = false, showLock = true)

        TrackDuration(
            track = track.copy(assets = threeSameAssetTypes),
            isFinished = false,
            showLock = false
        )

        TrackDuration(
            track = track.copy(assets = twoContentTypes),
            isFinished = false,
            showLock = false
        )
    }
}

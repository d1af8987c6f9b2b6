/*
 * Lays out one asset as a clickable list row from its AssetUIModel. The content-type icon comes
 * from the asset's rules, the label from model.fullName and the finished state from model.history.
 * The download button and the menu button both call listener.onClickMore with the same model, so
 * both open the same options sheet and neither starts a download itself. The row keeps no state of
 * its own; everything it shows comes from the model and from AppStyle.flags. A preview renders it
 * with models from AssetUIModelPreviewProvider and a listener that provider supplies.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.jalberen.android.ui.R
import com.jalberen.android.ui.atoms.AppIcon
import com.jalberen.android.ui.atoms.AssetDuration
import com.jalberen.android.ui.listeners.AssetActionsListener
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.rules.AssetRes
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.AssetUIModelPreviewProvider
import com.jalberen.android.ui.util.fullName

/**
 * An asset row: optionally its content-type icon, the track and asset name, the duration, then a
 * download button (when asked for and the flags show it) and the menu. A tap on the row goes to
 * onClick; the download button and the menu go to listener.onClickMore, whose options hold the
 * download actions.
 */
@Composable
fun AssetListItem(
    modifier: Modifier = Modifier,
    model: AssetUIModel,
    showDownloadButton: Boolean = false,
    showContentTypeIcon: Boolean = false,
    onClick: () -> Unit,
    listener: AssetActionsListener,
) {
    // The asset feeds both the rules lookup for the icon and AssetDuration.
    val asset = model.asset
    // clickable comes before padding in the chain, so the tap and ripple area covers the whole
    // row, padding included.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon resource id comes from the asset's rules, so each content type can have its own
        // icon; 12dp separates it from the text.
        if (showContentTypeIcon) {
            AppIcon(
                Modifier
                    .padding(end = 12.dp)
                    .size(24.dp),
                asset.rules().res(AssetRes.ContentTypeIcon)
            )
        }
        // weight(1f) gives the text column all the width the fixed-size icon and buttons leave,
        // which keeps the buttons at the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = model.fullName,
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.subtitle2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Comparing with true makes a null history, an asset with no play record, count as not
            // finished.
            AssetDuration(asset = asset, isFinished = model.history?.isFinished == true)
        }
        // Both the caller's showDownloadButton (false by default) and the app-wide flag must be
        // true, so either one alone can hide the button.
        if (showDownloadButton && AppStyle.flags.visible.downloadButton) {
            IconButton(onClick = { listener.onClickMore(model) }) {
                Icon(painter = painterResource(R.drawable.ic_download), contentDescription = null)
            }
        }
        // The menu button has no condition, so it shows in every row.
        IconButton(onClick = { listener.onClickMore(model) }) {
            Icon(painter = painterResource(R.drawable.ic_more_24), contentDescription = null)
        }
    }
}

/**
 * showDownloadButton is left at its default false, so the preview never shows the download button.
 */
@Preview
@Composable
fun AssetListItemPreview(
    @PreviewParameter(AssetUIModelPreviewProvider::class) model: AssetUIModel
) {
    AssetListItem(
        model = model,
        showContentTypeIcon = true,
        onClick = {},
        listener = AssetUIModelPreviewProvider.actionsListener,
    )
}

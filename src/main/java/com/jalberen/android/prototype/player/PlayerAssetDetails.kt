package com.jalberen.android.prototype.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.R

/**
 * Under the full player's title: the bookmark button of the asset on the player; its icon tells
 * whether a bookmark lies at the current position (tapping removes it) or not (tapping adds one).
 */
@Composable
fun PlayerAssetDetails(model: Asset, showBookmark: Boolean, tapBookmark: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        IconButton(onClick = tapBookmark) {
            Icon(
                painter = painterResource(
                    if (showBookmark) R.drawable.li_bookmark_track_action_bookmark_remove
                    else R.drawable.li_bookmark_track_action_bookmark
                ),
                contentDescription = stringResource(R.string.player_button_bookmarks) + " " + model.name,
                tint = MaterialTheme.colors.onBackground
            )
        }
    }
}

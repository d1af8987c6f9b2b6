package com.jalberen.android.ui.components

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalberen.android.player.model.ExtraDataType
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track

/**
 * The track's description, its metadata (a link opens its uri) and its tags (a tap opens the
 * tag).
 */
@Composable
fun TrackOverview(
    track: Track,
    openTag: (Tag) -> Unit,
    openUri: (Uri) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (track.description.isNotEmpty()) {
            Text(track.description, style = MaterialTheme.typography.body2, color = MaterialTheme.colors.onBackground)
        }
        track.extras.forEach { extra ->
            val isLink = extra.type == ExtraDataType.LINK && extra.uri.isNotEmpty()
            Text(
                text = extra.value,
                modifier = if (isLink) Modifier.clickable { openUri(Uri.parse(extra.uri)) } else Modifier,
                style = MaterialTheme.typography.body2,
                color = if (isLink) MaterialTheme.colors.primary else MaterialTheme.colors.onBackground,
            )
        }
        if (track.tags.isNotEmpty()) {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                track.tags.forEach { tag ->
                    Text(
                        text = tag.name,
                        modifier = Modifier.clickable { openTag(tag) }.padding(4.dp),
                        style = MaterialTheme.typography.caption,
                        color = MaterialTheme.colors.primary,
                    )
                }
            }
        }
    }
}

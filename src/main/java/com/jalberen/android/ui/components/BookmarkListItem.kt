/*
 * Turns a bookmark's progress in seconds into a duration text and shows it beside a bookmark icon
 * in a fixed-height, fully clickable row.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalberen.android.domain.model.BookmarkItem
import com.jalberen.android.ui.R

/**
 * A bookmark row: its position in the asset (progress is in seconds); a tap goes there.
 */
@Composable
fun BookmarkListItem(bookmark: BookmarkItem, onClick: () -> Unit) {
    val seconds = bookmark.progress
    // At 3600 seconds and over, the hours format gets hours, minutes mod 60 and seconds mod 60,
    // e.g. 3725 gives 1, 2 and 5.
    val position = if (seconds >= 3600) {
        stringResource(R.string.generic_format_duration_with_hours, seconds / 3600, seconds / 60 % 60, seconds % 60)
    } else {
        // Below an hour the minutes are not taken mod 60, and they never need to be: 754 gives 12
        // and 34, and 3599 gives 59 and 59.
        stringResource(R.string.generic_format_duration, seconds / 60, seconds % 60)
    }
    // clickable before padding makes the whole 56dp row, padding included, the tap target.
    Row(
        modifier = Modifier.fillMaxWidth().height(56.dp).clickable(onClick = onClick).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is tinted with the same onBackground colour as the text so the two match in
        // both themes.
        Icon(
            painter = painterResource(R.drawable.li_bookmark_track_action_bookmark),
            contentDescription = null,
            tint = MaterialTheme.colors.onBackground,
        )
        Text(
            text = position,
            modifier = Modifier.padding(start = 16.dp),
            style = MaterialTheme.typography.subtitle1,
            color = MaterialTheme.colors.onBackground,
        )
    }
}

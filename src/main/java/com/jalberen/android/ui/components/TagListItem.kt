/*
 * Shows a tag name beside a follow switch in a 56dp row. The row keeps no state: the switch only
 * changes when the caller passes a new isFollowed.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalberen.android.player.model.Tag

/**
 * A tag row: a tap on the name opens the tag, the switch follows or unfollows it.
 */
@Composable
fun TagListItem(
    modifier: Modifier = Modifier,
    tag: Tag,
    isFollowed: Boolean,
    onTagClick: () -> Unit,
    onTagFollowChange: (Tag, Boolean) -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth().height(56.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the name is clickable, not the whole row. weight(1f) stretches the name across all
        // the width the switch leaves, so its tap area stays wide.
        Text(
            text = tag.name,
            modifier = Modifier.weight(1f).clickable(onClick = onTagClick),
            style = MaterialTheme.typography.subtitle1,
            color = MaterialTheme.colors.onBackground,
        )
        // The switch sends the tag along with its new checked value, so a single callback can
        // serve a whole list of tags.
        Switch(checked = isFollowed, onCheckedChange = { onTagFollowChange(tag, it) })
    }
}

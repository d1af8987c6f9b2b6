/*
 * Draws one fixed-height (56dp) options row with an optional icon, a title and, for highlighted
 * rows, a switch. The row keeps no state: it reports the wanted value through onClick, and the
 * caller must pass the new enabled back in for the switch to change.
 */
package com.jalberen.android.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * One row of an options sheet. A highlighted row is a toggle whose switch shows enabled; a tap
 * hands the toggled value to onClick.
 */
@Composable
fun AssetOptionItem(
    title: String,
    @DrawableRes icon: Int? = null,
    highlighted: Boolean = false,
    enabled: Boolean = false,
    onClick: (Boolean) -> Unit,
) {
    // A tap on the row sends the opposite of enabled, e.g. enabled=false calls onClick(true); a
    // non-highlighted row therefore also reports a toggled value.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable { onClick(!enabled) }
            .padding(horizontal = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon?.let {
            Icon(painterResource(it), contentDescription = null, modifier = Modifier.padding(end = 16.dp).size(24.dp))
        }
        Text(title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.subtitle1)
        // The switch reports its new checked value, which equals !enabled, so a tap on the row and
        // a tap on the switch call onClick with the same value.
        if (highlighted) Switch(checked = enabled, onCheckedChange = { onClick(it) })
    }
}

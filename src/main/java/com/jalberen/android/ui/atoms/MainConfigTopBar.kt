/*
 * Builds a flat top app bar from a tab's config. It has three equal-width slots, left, middle and
 * right; each shows the item the config names for it, or stays empty when the config names none.
 * TopBarItem turns an item into the full logo, the tab's label text, or a settings or search icon
 * button. Only the two buttons call onAction, passing back the item that was clicked.
 */
package com.jalberen.android.ui.atoms

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.NavBarConfig
import com.jalberen.android.ui.R
import com.jalberen.android.ui.rules.TabConfigTextRules

/**
 * A tab's top bar from its config: the left, middle and right items; settings and search are
 * buttons that go to onAction.
 */
@Composable
fun MainConfigTopBar(config: MainTabConfig, onAction: (NavBarConfig.Item) -> Unit) {
    // Zero elevation on the background colour lets the bar sit flush with the screen below, with
    // no shadow.
    TopAppBar(backgroundColor = MaterialTheme.colors.background, elevation = 0.dp) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // All three boxes take weight(1f), so each gets a third of the width and the middle
            // item stays centred whatever the side items measure.
            Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                config.navbar_left?.let { TopBarItem(config, it, onAction) }
            }
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                config.navbar_middle?.let { TopBarItem(config, it, onAction) }
            }
            Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                config.navbar_right?.let { TopBarItem(config, it, onAction) }
            }
        }
    }
}

@Composable
private fun TopBarItem(config: MainTabConfig, item: NavBarConfig.Item, onAction: (NavBarConfig.Item) -> Unit) {
    when (item) {
        // The logo is decorative (null description) and fixed at 32 dp high, with 8 dp padding on
        // each side.
        NavBarConfig.Item.LOGO -> Image(
            painter = painterResource(R.drawable.logo_full),
            contentDescription = null,
            modifier = Modifier.height(32.dp).padding(horizontal = 8.dp)
        )
        // TabConfigTextRules works out the label text from the same config the bar was built from.
        NavBarConfig.Item.LABEL -> Text(
            text = TabConfigTextRules(config).getLabelText(),
            style = MaterialTheme.typography.h6,
            color = MaterialTheme.colors.onBackground
        )
        // The content description is the enum name as it stands, e.g. SETTINGS, which
        // accessibility services read out.
        NavBarConfig.Item.SETTINGS -> IconButton(onClick = { onAction(item) }) {
            Icon(Icons.Default.Settings, contentDescription = item.name, modifier = Modifier.size(24.dp))
        }
        NavBarConfig.Item.SEARCH -> IconButton(onClick = { onAction(item) }) {
            Icon(Icons.Default.Search, contentDescription = item.name, modifier = Modifier.size(24.dp))
        }
    }
}

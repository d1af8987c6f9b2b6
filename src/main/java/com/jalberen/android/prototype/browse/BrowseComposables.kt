package com.jalberen.android.prototype.browse

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp
import com.jalberen.android.prototype.util.ktx.openPlaylist
import com.jalberen.android.prototype.util.ktx.tabModel
import com.jalberen.android.prototype.util.ktx.topBarAction
import com.jalberen.android.shared.model.NavBarConfig
import com.jalberen.android.ui.components.BrowseItemHeader
import com.jalberen.android.ui.components.BrowseListItem
import com.jalberen.android.ui.model.BrowsePlaylistUIModel
import com.jalberen.android.ui.model.BrowseResourceUIModel
import com.jalberen.android.ui.model.BrowsePlaylistsUIModel
import com.jalberen.android.ui.model.BrowseUIModel
import com.jalberen.android.ui.rules.TabConfigTextRules

/**
 * The tab's top bar in the given colour (transparent over a background image): its label and the
 * settings or search button its config names.
 */
internal fun browseTopBar(fragment: BrowseComposeFragment, color: Color): @Composable () -> Unit = {
    val config = fragment.tabModel
    TopAppBar(
        title = { config?.let { Text(TabConfigTextRules(it).getLabelText()) } },
        actions = {
            listOfNotNull(config?.navbar_left, config?.navbar_middle, config?.navbar_right).forEach { item ->
                val icon = when (item) {
                    NavBarConfig.Item.SEARCH -> Icons.Default.Search
                    NavBarConfig.Item.SETTINGS -> Icons.Default.Settings
                    else -> return@forEach
                }
                IconButton(onClick = { fragment.topBarAction(item) }) {
                    Icon(icon, contentDescription = item.name)
                }
            }
        },
        backgroundColor = color,
        elevation = 0.dp
    )
}

/**
 * The background image moves up at half the list's speed while the first item scrolls.
 */
internal fun graphicsLayerBlock(listState: LazyListState): GraphicsLayerScope.() -> Unit = {
    translationY = if (listState.firstVisibleItemIndex == 0) {
        -listState.firstVisibleItemScrollOffset / 2f
    } else {
        -size.height
    }
}

/**
 * The first list item over a background image: empty space through which the image shows.
 */
@Suppress("UNUSED_PARAMETER")
internal fun BrowseBackground(screenWidth: Float, listState: LazyListState): @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.fillMaxWidth().height((screenWidth * .8f).dp))
}

/**
 * A browse or feed resource: its banner; a tap opens it.
 */
internal fun BrowseResourceItem(
    model: BrowseResourceUIModel,
    ratioHeight: Float,
    listener: BrowseComposeFragment
): @Composable LazyItemScope.() -> Unit = {
    BrowseListItem(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .height(ratioHeight.dp)
            .clickable { listener.openResource(model) },
        image = model.resource.banner,
        displayMode = model.displayMode
    )
}

internal fun BrowsePlaylistHeader(
    model: BrowsePlaylistUIModel,
    fragment: BrowseComposeFragment
): @Composable LazyItemScope.() -> Unit = {
    BrowseItemHeader(
        title = model.playlist.name,
        onTitleClick = { fragment.openPlaylist(model.playlist.id) }
    )
}

/**
 * A single playlist: its image; a tap opens the playlist.
 */
internal fun BrowsePlaylistItems(
    ratioHeight: Float,
    model: BrowsePlaylistUIModel,
    fragment: BrowseComposeFragment
): @Composable LazyItemScope.() -> Unit = {
    BrowseListItem(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .height(ratioHeight.dp)
            .clickable { fragment.openPlaylist(model.playlist.id) },
        image = model.playlist.image,
        displayMode = model.displayMode,
        fillMaxWidth = true
    )
}

/**
 * The endless playlist row starts in the middle of its range, at its first playlist, so that it
 * scrolls both ways.
 */
internal suspend fun browseRowEffect(model: BrowseUIModel, listState: LazyListState, pageIndex: Int, pageCount: Int) {
    val size = (model as? BrowsePlaylistsUIModel)?.playlists?.size ?: return
    if (size > 1 && pageIndex == 0 && pageCount == 0) {
        val middle = Int.MAX_VALUE / 2
        listState.scrollToItem(middle - middle % size)
    }
}

package com.jalberen.android.ui.atoms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.jalberen.android.ui.R
import com.jalberen.android.ui.listeners.TrackActionsListener
import com.jalberen.android.ui.model.TrackUIModel
import com.jalberen.android.ui.rules.TrackBool
import com.jalberen.android.ui.rules.rules

/**
 * A track's action buttons: share (when the track can be shared), the star and the menu. The star
 * toggles the favourite and is filled for a favourite track. With starOnly, only the star shows;
 * it is then filled once the track is rated, and the caller's onStarClick decides what it does.
 */
@Composable
fun TrackActions(
    modifier: Modifier = Modifier,
    model: TrackUIModel,
    listener: TrackActionsListener,
    showMenu: Boolean = true,
    starOnly: Boolean = false,
    onStarClick: () -> Unit = { listener.onToggleFavorite(model.track) },
) {
    val track = model.track
    val starred = if (starOnly) (model.rating?.rating ?: 0) > 0 else model.isFavorite
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!starOnly && track.rules().bool(TrackBool.ShowShare)) {
            IconButton(onClick = { listener.onClickShare(track) }) {
                Icon(painter = painterResource(R.drawable.ic_share_24), contentDescription = null)
            }
        }
        IconButton(onClick = onStarClick) {
            Icon(
                painter = painterResource(if (starred) R.drawable.ic_star else R.drawable.ic_star_outline),
                contentDescription = null,
            )
        }
        if (!starOnly && showMenu) {
            IconButton(onClick = { listener.onClickInfo(track) }) {
                Icon(painter = painterResource(R.drawable.ic_more_24), contentDescription = null)
            }
        }
    }
}

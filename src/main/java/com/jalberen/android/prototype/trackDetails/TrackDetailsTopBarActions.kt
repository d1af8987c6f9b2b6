/*
 * Renders the top bar's track actions as a single star button with no menu. Tapping the star
 * navigates to the rating destination for the given track.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.navigation.fragment.findNavController
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.navigation.append
import com.jalberen.android.prototype.trackDetails.TrackDetailComposeViewModel.State
import com.jalberen.android.ui.atoms.TrackActions
import com.jalberen.android.ui.listeners.TrackActionsListener

@Composable
internal fun RowScope.TrackDetailsTopBarActions(
    fragment: TrackDetailsComposeFragment,
    state: State,
    listener: TrackActionsListener,
    track: Track,
) {
    // The state must be State.Content, or the cast throws. The destination comes from append with
    // NavRoute.Rating and track.id.
    TrackActions(
        model = (state as State.Content).model,
        listener = listener,
        showMenu = false,
        starOnly = true,
        onStarClick = { fragment.findNavController().navigate(append(NavRoute.Rating, track.id)) },
    )
}

/*
 * No-argument callback that has the fragment play the playlist for one captured asset.
 */
package com.jalberen.android.prototype.trackDetails

import com.jalberen.android.player.model.Asset

internal class PlayPlaylistAction(
    private val fragment: TrackDetailsComposeFragment,
    private val asset: Asset,
) : () -> Unit {
    override fun invoke() {
        fragment.playPlaylist(asset)
    }
}

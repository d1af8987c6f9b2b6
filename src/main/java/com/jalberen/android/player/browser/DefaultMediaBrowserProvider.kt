/*
 * Serves a one-level browse tree built from the player's queue. getRoot always answers with the
 * fixed root id. loadChildren turns each queued asset into a playable item, but only for that id.
 * Playing an item by its id jumps the manager to that queue asset at position 0 and starts
 * playback.
 */
package com.jalberen.android.player.browser

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import androidx.media.MediaBrowserServiceCompat
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.player.JalberenPlayerManager

/**
 * The browse tree of a player without an app provider: one root whose children are the queue;
 * picking one plays it.
 */
class DefaultMediaBrowserProvider : MediaBrowserProvider() {

    override fun onInitialized() {}

    override fun getRoot(clientPackageName: String?, clientUid: Int, rootHints: Bundle?) =
        MediaBrowserServiceCompat.BrowserRoot(ROOT_ID, null)

    override suspend fun loadChildren(info: PlayerInfo?, parentMediaId: String?): List<MediaBrowserCompat.MediaItem>? {
        // Any parent other than the root gets null, not an empty list. With no player info or no
        // queue, the root gets an empty list. A title falls back to the asset name when the asset
        // has no track.
        if (ROOT_ID != parentMediaId) return null
        return info?.queue?.map { asset ->
            MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat.Builder()
                    .setMediaId(asset.id())
                    .setTitle(asset.track?.name ?: asset.name)
                    .setSubtitle(asset.track?.creator)
                    .build(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
            )
        }.orEmpty()
    }

    override fun onPlayFromMediaId(manager: JalberenPlayerManager?, mediaId: String?, extras: Bundle?) {
        // A missing manager or id does nothing, so nothing is played.
        if (manager == null || mediaId == null) return
        manager.jumpToQueueAsset(mediaId, 0L)
        manager.play()
    }

    override fun onCustomAction(action: String?, extras: Bundle?) {}

    companion object {
        const val ROOT_ID = "root"
    }
}

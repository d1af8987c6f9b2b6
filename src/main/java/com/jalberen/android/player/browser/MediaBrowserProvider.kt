package com.jalberen.android.player.browser

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.player.JalberenPlayerManager

/** Supplies the media browser content and the playback actions of the Jalberen player.
 * */
abstract class MediaBrowserProvider {

    /**
     * MediaBrowserHelper sets this when the provider is assigned and clears it when the provider
     * is replaced.
     */
    internal var doInvalidateChildren: ((parentMediaId: String) -> Unit)? = null
    fun requestInvalidateChildren(parentMediaId: String) {
        // Read once into a local so that clearing the field after the check can't make the call
        // hit null.
        val callback = doInvalidateChildren
        if (callback == null) {
            Log.i(TAG, "requestInvalidateChildren request dropped; this provider has been disconnected")
            return
        }
        callback.invoke(parentMediaId)
        Log.i(TAG, "requestInvalidateChildren($parentMediaId)")
    }


    /**
     * Called once when a connection is made from a client to the Jalberen player. Use this to download data etc.
     */
    abstract fun onInitialized()

    /**
     * Called whenever the [androidx.media.MediaBrowserServiceCompat] is deciding whether to allow
     * incoming connections. Use this to filter clients if needed.
     */
    abstract fun getRoot(
        clientPackageName: String?, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot?

    /**
     * Loads the children of [parentMediaId]; null if there is nothing to show.
     */
    abstract suspend fun loadChildren(info: PlayerInfo?, parentMediaId: String?): List<MediaBrowserCompat.MediaItem>?

    abstract fun onPlayFromMediaId(manager: JalberenPlayerManager?, mediaId: String?, extras: Bundle?)

    abstract fun onCustomAction(action: String?, extras: Bundle?)

    /**
     * The two flag sets differ only in their last flag. PAUSE is offered while playing and PLAY
     * otherwise.
     */
    open fun providePlaybackStateActions(isPlaying: Boolean): Long {
        return if (isPlaying) {
            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_REWIND or
                    PlaybackStateCompat.ACTION_FAST_FORWARD or
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                    PlaybackStateCompat.ACTION_PAUSE
        } else {
            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_REWIND or
                    PlaybackStateCompat.ACTION_FAST_FORWARD or
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                    PlaybackStateCompat.ACTION_PLAY
        }
    }

    /**
     * By default no custom actions are offered. Override to add some for the given player state.
     */
    open fun providePlaybackStateCustomActions(info: PlayerInfo) : List<PlaybackStateCompat.CustomAction> {
        return emptyList()
    }

    companion object {
        private const val TAG = "MediaBrowserProvider"
        val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
        val CONTENT_STYLE_PLAYABLE_HINT = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
        val CONTENT_STYLE_BROWSABLE_HINT = "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
        /**
         * Content style hint values. LIST is 1 for small rows and GRID is 2 for large tiles.
         */
        val CONTENT_STYLE_LIST_ITEM_HINT_VALUE = 1 // small ui
        val CONTENT_STYLE_GRID_ITEM_HINT_VALUE = 2 // large ui
        val EXTRA_IS_DOWNLOADED = "android.media.extra.DOWNLOAD_STATUS"
        /**
         * Value for EXTRA_IS_DOWNLOADED that marks an item as downloaded.
         */
        val EXTRA_VALUE_IS_DOWNLOADED = 2L // downloaded
        val EXTRA_METADATA_ENABLED_VALUE = 1L
    }
}

/*
 * Wraps a replaceable MediaBrowserProvider. It passes play requests to the provider along with the
 * player manager, loads the provider's children and caches them per media id, and turns the
 * provider's invalidation requests into a LiveData event. Setting a new provider clears the old
 * provider's callback, so any later requests from the old provider are dropped. The initial
 * default provider is never given the callback, so its requests are dropped until a provider is
 * set. setManager must be called before onPlayFromMediaId, because playerManager is lateinit.
 */
package com.jalberen.android.player.browser

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.shared.util.Event

class MediaBrowserHelper(val context: Context) {

    /**
     * Keys may be null, matching a null mediaId passed to refreshCacheContent.
     */
    private val mediaBrowserCache = hashMapOf<String?, List<MediaBrowserCompat.MediaItem>?>()
    private var mediaBrowserProvider: MediaBrowserProvider = DefaultMediaBrowserProvider()
    private lateinit var playerManager: JalberenPlayerManager

    var provider: MediaBrowserProvider
        get() = mediaBrowserProvider
        set(value) {
            // disconnect the old provider
            mediaBrowserProvider.doInvalidateChildren = null
            mediaBrowserProvider = value
            // we get notified about providers' requests through this function
            value.doInvalidateChildren = doInvalidateChildren
            Log.i("NotificationHelper", "setting of `mediaBrowserProvider` $mediaBrowserProvider")
        }


    fun setManager(manager: JalberenPlayerManager) {
        this.playerManager = manager
    }

    val childChangeLD = MutableLiveData<Event<Boolean>>()
    // list of parent ids that have updates
    val requestedUpdates = hashSetOf<String>()
    /**
     * Records the parent id and posts an event; observers read requestedUpdates to see which
     * parents changed. postValue lets providers call this from any thread.
     */
    private val doInvalidateChildren: (String) -> Unit = { parentMediaId ->
        requestedUpdates.add(parentMediaId)
        childChangeLD.postValue(Event(true))
    }

    fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        mediaBrowserProvider.onPlayFromMediaId(playerManager, mediaId, extras)
    }

    /** Loads the children of [mediaId] from the current provider and caches them for [getCachedContent].
     *  A null result removes the cached entry. */
    suspend fun refreshCacheContent(mediaId: String?, playerInfo: PlayerInfo?) {
        val children = provider.loadChildren(playerInfo, mediaId)
        if (children != null) {
            mediaBrowserCache[mediaId] = children
        } else {
            mediaBrowserCache.remove(mediaId)
        }
        Log.d("MediaBrowserHelper", "mediaBrowserCache updated; mediaId:$mediaId")
    }

    /**
     * Returns null both when nothing was loaded for this id and after a null load removed the
     * entry.
     */
    fun getCachedContent(mediaId: String) = mediaBrowserCache[mediaId]
}

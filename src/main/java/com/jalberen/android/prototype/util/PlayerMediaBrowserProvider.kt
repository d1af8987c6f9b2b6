/*
 * Serves the browse tree from three lists pushed in by the setters (tabs, library tabs, feed
 * playlist id) and from repositories read when a node is loaded. loadChildren builds the root and
 * Library nodes from the held descriptions. Every other node id goes through assets(), and the
 * result is recorded in listed. onPlayFromMediaId plays from that record, so a pick works only in
 * a node that has already been loaded. The setters, and the collectors started in onInitialized,
 * call requestInvalidateChildren for the node whose data changed, so clients reload just that
 * node.
 */
package com.jalberen.android.prototype.util

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import androidx.lifecycle.asFlow
import androidx.media.MediaBrowserServiceCompat
import com.jalberen.android.domain.repos.ICollectionsRepository
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.browser.MediaBrowserProvider
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.auth.AuthRepository
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.purchases.RevenueRepository
import com.jalberen.android.prototype.queue.ActiveDownloadRefreshLiveData
import com.jalberen.android.prototype.tabs.RemoteTracksComposeFragment
import com.jalberen.android.shared.util.CoroutineUtils
import com.jalberen.android.ui.rules.PurchaseRules
import com.jalberen.android.ui.util.AppFlags
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The app's browse tree for media browser clients (Android Auto): the root lists the tabs that
 * UpdateMediaDescriptionUseCase hands on, and the library when it has sub-tabs; each of those lists
 * its assets. Picking an asset plays its list from it. A paid track is playable only with an active
 * entitlement.
 */
class PlayerMediaBrowserProvider(
    private val coroutineUtils: CoroutineUtils,
    private val contentRepository: ContentRepository,
    private val favoritesRepository: IFavoritesRepository,
    private val historyRepository: IHistoryRepository,
    private val activeDownloadRefreshLiveData: ActiveDownloadRefreshLiveData,
    private val authRepository: AuthRepository,
    private val revenueRepository: RevenueRepository,
    private val collectionsRepository: ICollectionsRepository,
) : MediaBrowserProvider() {

    /**
     * Sub-tabs shown under the Library node; while empty, the root has no Library entry.
     */
    private var libraryTabs: List<MediaDescription> = emptyList()
    /**
     * The root's entries, in this order, ahead of any Library entry.
     */
    private var tabs: List<MediaDescription> = emptyList()
    /**
     * Playlist whose tracks fill the feed node; null leaves the feed empty.
     */
    private var feedPlaylistId: String? = null

    /** The assets last listed under each node, by node id: what a pick plays. */
    private val listed = hashMapOf<String, List<Asset>>()

    /**
     * The root is reloaded too, because whether it shows Library depends on this list being empty.
     */
    fun setMediaDescriptionLibraryTabs(tabs: List<MediaDescription>) {
        libraryTabs = tabs
        requestInvalidateChildren(MediaDescription.ID_ROOT)
        requestInvalidateChildren(MediaDescription.ID_LIBRARY)
    }

    fun setMediaDescriptionTabs(tabs: List<MediaDescription>) {
        this.tabs = tabs
        requestInvalidateChildren(MediaDescription.ID_ROOT)
    }

    /**
     * Only the feed node depends on this id, so only it is reloaded.
     */
    fun setFeedPlaylistId(playlistId: String?) {
        feedPlaylistId = playlistId
        requestInvalidateChildren(MediaDescription.ID_FEED)
    }

    /** The lists follow the user, their favourites, history, collections and downloads. */
    override fun onInitialized() {
        // Each collector lives as long as appScope. Auth changes reload the root, because
        // loadChildren returns nothing while no user is signed in.
        coroutineUtils.appScope.launch {
            authRepository.auth.asFlow().collect { requestInvalidateChildren(MediaDescription.ID_ROOT) }
        }
        coroutineUtils.appScope.launch {
            favoritesRepository.getFavorites().collect { requestInvalidateChildren(MediaDescription.ID_FAVORITES) }
        }
        coroutineUtils.appScope.launch {
            historyRepository.getHistoryItems().collect { requestInvalidateChildren(MediaDescription.ID_HISTORY) }
        }
        coroutineUtils.appScope.launch {
            collectionsRepository.getCollections().collect { requestInvalidateChildren(MediaDescription.ID_COLLECTION) }
        }
        coroutineUtils.appScope.launch {
            activeDownloadRefreshLiveData.asFlow().collect { requestInvalidateChildren(MediaDescription.ID_DOWNLOADS) }
        }
    }

    /**
     * Every client gets the same root id. The extras ask for grid or list display of browsable and
     * playable items, according to the AppFlags settings read on each call.
     */
    override fun getRoot(clientPackageName: String?, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot {
        val setting = AppFlags().setting
        val extras = Bundle().apply {
            putBoolean(CONTENT_STYLE_SUPPORTED, true)
            putInt(CONTENT_STYLE_BROWSABLE_HINT, if (setting.mediaBrowserBrowsable) CONTENT_STYLE_GRID_ITEM_HINT_VALUE else CONTENT_STYLE_LIST_ITEM_HINT_VALUE)
            putInt(CONTENT_STYLE_PLAYABLE_HINT, if (setting.mediaBrowserPlayable) CONTENT_STYLE_GRID_ITEM_HINT_VALUE else CONTENT_STYLE_LIST_ITEM_HINT_VALUE)
        }
        return MediaBrowserServiceCompat.BrowserRoot(MediaDescription.ID_ROOT, extras)
    }

    /**
     * Returns an empty list without a user, and null for a null parent id or a node id that
     * assets() does not know.
     */
    override suspend fun loadChildren(info: PlayerInfo?, parentMediaId: String?): List<MediaBrowserCompat.MediaItem>? {
        // nothing to browse without a signed-in user
        if (authRepository.auth.value == null) return emptyList()
        return when (parentMediaId) {
            MediaDescription.ID_ROOT -> {
                // For example, tabs [A, B] give A, B, Library when libraryTabs has items, and just
                // A, B when it is empty.
                val library = if (libraryTabs.isEmpty()) emptyList()
                else listOf(MediaDescription(MediaDescription.ID_LIBRARY, LIBRARY_TITLE, null))
                (tabs + library).map { browsable(it) }
            }
            MediaDescription.ID_LIBRARY -> libraryTabs.map { browsable(it) }
            else -> {
                val assets = assets(info, parentMediaId ?: return null) ?: return null
                // Overwrites the node's previous list, so a pick plays the list this node last
                // returned.
                listed[parentMediaId] = assets
                assets.map { playable(parentMediaId, it) }
            }
        }
    }

    private suspend fun assets(info: PlayerInfo?, nodeId: String): List<Asset>? = when (nodeId) {
        // The player's current queue; with no player info the node is empty.
        MediaDescription.ID_QUEUE -> info?.queue?.toList().orEmpty()
        // first() takes the current favourites once. Each becomes its track's first asset, and
        // tracks not found or without assets are dropped.
        MediaDescription.ID_FAVORITES -> favoritesRepository.getFavorites().first()
            .mapNotNull { contentRepository.getTrack(it.trackId.toString())?.assets?.firstOrNull() }
        MediaDescription.ID_HISTORY -> historyRepository.getHistoryItems().first()
            .mapNotNull { contentRepository.getAsset(it.assetId.toString()) }
        // Only finished downloads, and only those whose asset can still be loaded.
        MediaDescription.ID_DOWNLOADS -> AssetDownloadHelper.getDownloadedAssets()
            .filter { it.state == AssetDownloadHelper.State.COMPLETED }
            .mapNotNull { contentRepository.getAsset(it.assetId) }
        // A failed playlist load gives an empty feed; otherwise each playlist contributes the
        // first asset of each of its tracks.
        MediaDescription.ID_FEED -> feedPlaylistId?.let { id ->
            contentRepository.getPlaylistTracks(id, emptyMap(), false).getOrNull().orEmpty()
                .flatMap { playlist -> playlist.tracks.mapNotNull { it.assets.firstOrNull() } }
        }.orEmpty()
        // the items of all the user's collections
        MediaDescription.ID_COLLECTION -> collectionsRepository.getCollections().first()
            .flatMap { collectionsRepository.getCollectionItems(it.id).first() }
            .mapNotNull { contentRepository.getAsset(it.assetId.toString()) }
        // the Remote page's tracks, each once
        MediaDescription.ID_REMOTE -> contentRepository.getPlaylistTracks(RemoteTracksComposeFragment.REMOTE_TRACKS, emptyMap(), false)
            .getOrNull().orEmpty().flatMap { it.tracks }.distinctBy { it.id }.mapNotNull { it.assets.firstOrNull() }
        else -> null
    }

    /**
     * The item keeps the description id, so opening it calls loadChildren with that id.
     */
    private fun browsable(description: MediaDescription) = MediaBrowserCompat.MediaItem(
        MediaDescriptionCompat.Builder().setMediaId(description.id).setTitle(description.title).build(),
        MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
    )

    /**
     * The media id joins node and asset ids, e.g. node N and asset 42 give "N/42"; the subtitle is
     * empty for an asset without a track.
     */
    private fun playable(nodeId: String, asset: Asset) = MediaBrowserCompat.MediaItem(
        MediaDescriptionCompat.Builder()
            .setMediaId(nodeId + SEPARATOR + asset.id())
            .setTitle(asset.title())
            .setSubtitle(asset.track?.creator)
            .build(),
        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
    )

    /** mediaId is "node/asset": the node's listed assets play from the picked one. */
    override fun onPlayFromMediaId(manager: JalberenPlayerManager?, mediaId: String?, extras: Bundle?) {
        if (manager == null || mediaId == null) return
        // Splits at the first separator, so "N/a/b" gives node N and asset "a/b".
        val nodeId = mediaId.substringBefore(SEPARATOR)
        val assetId = mediaId.substringAfter(SEPARATOR)
        // Nothing plays if this node was never loaded, or if its last list no longer holds the
        // asset.
        val assets = listed[nodeId] ?: return
        val asset = assets.firstOrNull { it.id() == assetId } ?: return
        // Without revenue info the user counts as not entitled.
        val entitled = revenueRepository.info.value?.let { PurchaseRules(it).hasActiveEntitlements() } ?: false
        // Free tracks, and assets without a track, play regardless of entitlement.
        if (asset.track?.isPaid == true && !entitled) return
        // The queue is set first so the picked asset is among the queued ones; playback then
        // starts at 0 ms of that asset.
        manager.setQueue(assets)
        manager.jumpToQueueAsset(assetId, 0L)
        manager.play()
    }

    /**
     * Custom actions are ignored.
     */
    override fun onCustomAction(action: String?, extras: Bundle?) {}

    companion object {
        /**
         * Joins node and asset ids in playable media ids; node ids are read back up to its first
         * occurrence, so they must not contain it.
         */
        private const val SEPARATOR = "/"
        private const val LIBRARY_TITLE = "Library"
    }
}

package com.jalberen.android.prototype.browse

import androidx.room.withTransaction
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.player.model.FeedPage
import com.jalberen.android.player.model.RichPlaylist
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.net.JalberenDao
import com.jalberen.android.prototype.net.MediaCache
import com.jalberen.android.prototype.room.AppDatabase
import com.jalberen.android.prototype.room.RoomUtil
import com.jalberen.android.prototype.room.models.AssetDb.Companion.fromDbItem
import com.jalberen.android.prototype.room.models.AssetDb.Companion.toDbItem
import com.jalberen.android.prototype.room.models.ExtrasDb.Companion.toDbItem
import com.jalberen.android.prototype.room.models.TrackDb
import com.jalberen.android.prototype.room.models.TrackDb.Companion.fromDbItem
import com.jalberen.android.prototype.room.models.TrackDb.Companion.toDbItem
import com.jalberen.android.prototype.room.models.TrackTagsDb
import com.jalberen.android.shared.model.MainTabConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The app's content from the backend: tab config, browse rows, playlists, tracks, tags and
 * search. Tracks it loads by id or by tag are kept in AppDatabase and served from there when the
 * backend cannot be reached. Every track it hands out has its assets pointing back at it
 * (Asset.track). Listings send the user's content permissions (permissionsQueryParam).
 */
class ContentRepository(
    private val jalberenDao: JalberenDao,
    private val database: AppDatabase,
    private val gson: Gson,
    private val permissionsQueryParam: () -> String,
) {

    private var tabs: List<MainTabConfig> = emptyList()
    private var mediaCache = MediaCache()
    private val endpointPlaylistIds = HashMap<String, List<String>>()

    /**
     * The tab config, fetched once and kept until clearCache; empty when it cannot be fetched.
     */
    suspend fun getTabs(): List<MainTabConfig> {
        if (tabs.isEmpty()) {
            tabs = runCatching { jalberenDao.fetchTabConfigs(mapOf(PERMISSIONS to permissionsQueryParam())) }
                .getOrElse {
                    Timber.w(it, "tab config not loaded")
                    emptyList()
                }
        }
        return tabs
    }

    /**
     * A tab of the loaded config; throws NoSuchElementException when there is none.
     */
    fun getTab(tabType: MainTabConfig.Type, tabIndex: Int): MainTabConfig =
        tabs.first { it.type == tabType && it.index == tabIndex }

    /**
     * Forgets the tab config and the cached playlists, so the next calls fetch them again.
     */
    fun clearCache() {
        tabs = emptyList()
        mediaCache = MediaCache()
        endpointPlaylistIds.clear()
    }

    suspend fun getBrowseItems(endpointId: String): Result<List<BrowseItem>> = runCatching {
        jalberenDao.fetchBrowseItems(endpointId, permissionsQueryParam()).onEach { item ->
            item.playlist?.tracks?.forEach { it.linkAssets() }
            item.playlists.forEach { playlist -> playlist.tracks.forEach { it.linkAssets() } }
            item.history?.tracks?.forEach { it.linkAssets() }
        }
    }

    /**
     * An endpoint's playlists are fetched once and then served from the MediaCache, in the
     * backend's order, until forceRefresh.
     */
    suspend fun getPlaylistTracks(
        endpointId: String,
        params: Map<String, String>,
        forceRefresh: Boolean
    ): Result<List<RichPlaylist>> {
        if (!forceRefresh) {
            endpointPlaylistIds[endpointId]?.let { ids ->
                return Result.success(ids.mapNotNull { mediaCache.getPlaylist(it) })
            }
        }
        return runCatching { jalberenDao.fetchPlaylistTracks(endpointId, params) }
            .onSuccess { playlists ->
                playlists.forEach { playlist -> playlist.tracks.forEach { it.linkAssets() } }
                mediaCache.cachePlaylists(playlists)
                endpointPlaylistIds[endpointId] = playlists.map { it.playlist.id }
            }
    }

    /** The playlist that NavRoute.PlaylistDetails shows, with its tracks. */
    suspend fun getPlaylist(playlistId: String): Result<RichPlaylist> =
        runCatching { jalberenDao.fetchRichPlaylist(playlistId) }
            .onSuccess { playlist -> playlist.tracks.forEach { it.linkAssets() } }

    /** A feed's tracks, narrowed to those that match the selected filter option values. */
    suspend fun getFeed(feedId: Long, filters: Collection<String>): Result<FeedPage> =
        runCatching { jalberenDao.fetchFeed(feedId, filters.joinToString(",")) }
            .onSuccess { page -> page.results.forEach { it.track.linkAssets() } }

    /**
     * Empty when the search fails.
     */
    suspend fun searchTrack(query: String, contentType: ContentType): List<Track> =
        runCatching { jalberenDao.searchTracks(query, contentType, permissionsQueryParam()) }
            .getOrElse {
                Timber.w(it, "search for \"$query\" failed")
                emptyList()
            }
            .onEach { it.linkAssets() }

    /**
     * The track from the backend, stored for later; the stored copy when the backend fails, or
     * null when there is none.
     */
    suspend fun getTrack(trackId: String): Track? =
        runCatching { jalberenDao.fetchTrack(trackId) }
            .onSuccess { storeTracks(listOf(it)) }
            .getOrElse {
                Timber.w(it, "track $trackId not fetched, reading the stored copy")
                loadStoredTrack(trackId)
            }
            ?.linkAssets()

    /**
     * The stored asset (see getTrack), else the one the backend lists under its track.
     */
    suspend fun getAsset(assetId: String): Asset? {
        val id = assetId.toLong()
        database.assetsDao().getAsset(id)
            ?.let { loadStoredTrack(it.trackId) }
            ?.let { track -> return track.linkAssets().assets.firstOrNull { it.id == id } }
        val track = runCatching { jalberenDao.fetchTracks(mapOf(ASSET_ID to assetId)) }
            .getOrElse {
                Timber.w(it, "asset $assetId not fetched")
                emptyList()
            }
            .firstOrNull() ?: return null
        storeTracks(listOf(track))
        return track.linkAssets().assets.firstOrNull { it.id == id }
    }

    /**
     * The tag's tracks from the backend, stored for later; the stored tracks with that tag name
     * when the backend fails.
     */
    suspend fun getTracks(tag: Tag): List<Track> =
        runCatching { jalberenDao.fetchTracks(mapOf(TAG to tag.slug, PERMISSIONS to permissionsQueryParam())) }
            .onSuccess { storeTracks(it) }
            .getOrElse {
                Timber.w(it, "tracks of tag ${tag.slug} not fetched, reading the stored ones")
                val ids = withContext(Dispatchers.IO) { database.tagsDao().getTrackIdsByTagName(tag.name) }
                RoomUtil.getPartsArray(ids)
                    .flatMap { database.tracksDao().getTracks(it) }
                    .map { restore(it) }
            }
            .onEach { it.linkAssets() }

    /**
     * With fetchFollowed, every tag (the followed ones are picked from them); otherwise the tags
     * with the given slugs, none when there are none.
     */
    suspend fun fetchTags(followedTags: List<String>? = null, fetchFollowed: Boolean = false): Result<List<Tag>> =
        runCatching {
            when {
                fetchFollowed -> jalberenDao.fetchTags(emptyList())
                followedTags.isNullOrEmpty() -> emptyList()
                else -> jalberenDao.fetchTags(followedTags)
            }
        }

    private suspend fun storeTracks(tracks: List<Track>) {
        database.withTransaction {
            database.tracksDao().insertAll(tracks.map { it.toDbItem(gson) })
            tracks.forEach { track ->
                database.assetsDao().deleteAssetsForTrack(track.id)
                database.assetsDao().insertAll(track.assets.map { it.toDbItem(track.id) })
                database.extrasDao().deleteExtrasForTrack(track.id)
                database.extrasDao().insertAll(track.extras.map { it.toDbItem(track.id) })
                database.tagsDao().deleteTagsForTrack(track.id)
                database.tagsDao().insertAll(track.tags.map { TrackTagsDb(track.id, it.slug, it.name) })
            }
        }
    }

    private suspend fun loadStoredTrack(trackId: String): Track? =
        database.tracksDao().getTrack(trackId)?.let { restore(it) }

    private suspend fun restore(trackDb: TrackDb): Track = trackDb.fromDbItem(
        gson,
        database.assetsDao().getAssetsForTrack(trackDb.id).map { it.fromDbItem() },
        database.extrasDao().getExtrasForTrack(trackDb.id).map { it.fromDbItem() }
    )

    @Suppress("DEPRECATION")
    private fun Track.linkAssets(): Track = apply { assets.forEach { it.track = this } }

    companion object {
        const val PERMISSIONS = "permissions"
        const val TAG = "tag"
        const val ASSET_ID = "asset_id"
    }
}

package com.jalberen.android.prototype.net

import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.player.model.FeedPage
import com.jalberen.android.player.model.RichPlaylist
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.shared.model.MainTabConfig
import java.net.URLEncoder
import retrofit2.await

/**
 * The backend's REST calls, over the Retrofit JalberenApi. Failures surface as the exceptions
 * Retrofit throws (HttpException, IOException).
 */
class JalberenDao(val api: JalberenApi) {

    suspend fun fetchTrack(trackId: String): Track = api.fetchTrackAsync(trackId)

    /**
     * Every key and value is percent-encoded here, since fetchTracks sends them as given.
     */
    suspend fun fetchTracks(params: Map<String, String>): List<Track> =
        api.fetchTracks(params.entries.associate { encode(it.key) to encode(it.value) })

    suspend fun fetchTags(slugs: List<String>): List<Tag> = api.fetchTags(slugs.joinToString(","))

    suspend fun fetchBrowseItems(endpointId: String, permissions: String): List<BrowseItem> =
        api.fetchBrowseItems(endpointId, permissions).items

    /** A playlist with its tracks (/api/playlists/{id}/, read by RichPlaylist's type adapter factory). */
    suspend fun fetchRichPlaylist(playlistId: String): RichPlaylist = api.fetchRichPlaylist(playlistId).await()

    /** A feed's first page; filters: the selected option values, comma-separated. */
    suspend fun fetchFeed(feedId: Long, filters: String): FeedPage = api.fetchFeed(feedId, filters)

    suspend fun fetchPlaylistTracks(endpointId: String, params: Map<String, String>): List<RichPlaylist> =
        api.fetchPlaylistTracks(endpointId, params)

    /**
     * The content type goes out under its JSON name, e.g. EBOOK as "ebook".
     */
    suspend fun searchTracks(query: String, contentType: ContentType, permissions: String): List<Track> =
        api.searchTrack(query, contentType.name.lowercase(), permissions).results.tracks

    suspend fun fetchTabConfigs(params: Map<String, String>): List<MainTabConfig> =
        api.getTabConfigs(params.entries.associate { encode(it.key) to encode(it.value) })

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
}

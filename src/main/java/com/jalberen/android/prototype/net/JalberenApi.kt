/*
 * Declares the backend HTTP endpoints for playlists, tracks, stream URLs, browse layouts, tags,
 * search, feeds, tab configs and playback pings, with Retrofit generating the implementation. The
 * Call-returning methods leave execution to the caller, who runs them synchronously or enqueues
 * them. The suspend methods run inside a coroutine and return the parsed body directly, throwing
 * on a non-2xx response.
 */
package com.jalberen.android.prototype.net

import com.jalberen.android.player.model.BrowseItemsHolder
import com.jalberen.android.player.model.BrowsePlaylist
import com.jalberen.android.player.model.FeedPage
import com.jalberen.android.player.model.Passphrase
import com.jalberen.android.player.model.RichPlaylist
import com.jalberen.android.player.model.StreamUrl
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.player.model.TrackSearchResult
import com.jalberen.android.shared.model.MainTabConfig
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface JalberenApi {

    @GET("/api/playlists/{id}/")
    fun fetchRichPlaylist(@Path("id") id: String): Call<RichPlaylist>

    @GET("/api/tracks/{id}/")
    fun fetchTrack(@Path("id") id: String): Call<Track>

    @GET
    fun fetchRichPlaylists(@Url url: String, @QueryMap params: Map<String, String>): Call<List<RichPlaylist>>

    @Deprecated("Use fetchStreamUrl")
    @GET
    fun fetchTrackStream(
        @Url streamFetchUrl: String,
        @Query("user_id") userId: String,
        @Query("media_type") mediaType: String
    ): Call<StreamUrl>

    /**
     * Returns the raw body unparsed; the caller reads the image bytes and must close the
     * ResponseBody.
     */
    @GET
    fun fetchImage(@Url url: String): Call<ResponseBody>

    @Deprecated("Use browse endpoint")
    @GET("/api/layouts/{endpointId}")
    suspend fun fetchPlaylistTracks(
        @Path("endpointId") endpointId: String,
        @QueryMap params: Map<String, String>
    ): List<RichPlaylist>

    /**
     * Same path as fetchTrack, exposed as a suspend call that returns the Track itself.
     */
    @GET("/api/tracks/{id}/")
    suspend fun fetchTrackAsync(@Path("id") id: String): Track

    @GET
    suspend fun getStreamUrl(
        @Url url: String,
        @Query("user_id") userId: String,
        @Query("media_type") mediaType: String
    ): StreamUrl

    @GET("/api/browse/{endpointId}")
    suspend fun fetchBrowseItems(
        @Path("endpointId") endpointId: String,
        @Query("permissions") permissions: String
    ): BrowseItemsHolder

    @GET("/api/assets/{id}/download/")
    suspend fun fetchEbookPassphrase(@Path("id") id: String, @Query("user_id") userId: String): Passphrase

    /**
     * With encoded = true, keys and values are sent as given without further percent-encoding, so
     * the caller must pre-encode them.
     */
    @GET("/api/tracks/")
    suspend fun fetchTracks(@QueryMap(encoded = true) params: Map<String, String>): List<Track>

    @GET("/api/tags/")
    suspend fun fetchTags(@Query("slugs") slugs: String): List<Tag>

    @GET("/api/search")
    suspend fun searchTrack(
        @Query("query") query: String,
        @Query("content_type") contentType: String,
        @Query("permissions") permissions: String): TrackSearchResult

    /**
     * The Long id is written into the path as its decimal string.
     */
    @GET("/api/feeds/{id}/")
    suspend fun fetchFeed(@Path("id") id: Long, @Query("filters") filters: String): FeedPage

    @GET("/api/playlists/{id}")
    suspend fun fetchPlaylist(@Path("id") id: Long): BrowsePlaylist

    @GET("/api/configs/tabs/")
    suspend fun getTabConfigs(@QueryMap(encoded = true) params: Map<String, String>): List<MainTabConfig>

    /**
     * The ReportingPing is serialized as the request body by the configured converter; the
     * response body is ignored because the return type is Unit.
     */
    @POST("/api/pings/")
    suspend fun pingPlaybackProgressAsync(@Body info: ReportingPing)
}

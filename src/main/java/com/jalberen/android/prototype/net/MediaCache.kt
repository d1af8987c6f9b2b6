package com.jalberen.android.prototype.net

import com.jalberen.android.player.model.Playlist
import com.jalberen.android.player.model.RichPlaylist
import com.jalberen.android.player.model.Track

/**
 * Holds the cached api-responses and allows reusing them where the api supports it.
 */
class MediaCache {

    private val playlistMap = HashMap<String, Playlist>()
    private val playlistTracks = HashMap<String, List<String>>()
    private val trackMap = HashMap<String, Track>()

    fun cacheTracks(list: List<Track>) {
        // A duplicate id overwrites the earlier track; the last one wins.
        for (t in list) trackMap.put(t.id, t)
    }

    fun cachePlaylists(lists: List<RichPlaylist>, isAllPlaylists: Boolean = false) {
        for (pl in lists) {
            playlistMap.put(pl.playlist.id, pl.playlist)
            // Only track ids are kept per playlist, so getPlaylist rebuilds from trackMap and a
            // later cacheTracks updates a track in every playlist.
            playlistTracks.put(pl.playlist.id, pl.tracks.map { it.id })
            cacheTracks(pl.tracks)
        }
        if (isAllPlaylists) {
            // The flag is never reset, so later partial caching leaves it set.
            haveCachedAllPlaylists = true
        }
    }

    /**
     * Returns the cached playlist with its tracks, or null if the playlist isn't cached.
     */
    fun getPlaylist(id: String): RichPlaylist? {
        val playlist = playlistMap[id] ?: return null
        val playlistTracks = playlistTracks[id] ?: return null
        // Tracks are cached together with their ids, so a miss means the maps diverged; it throws
        // rather than returning a partial playlist.
        val tracks = playlistTracks.map { trackMap[it] ?: throw Exception("inconsistent cache-state") }
        return RichPlaylist(playlist, tracks)
    }

    /**
     * Returns all cached playlists, or null if not all playlists were cached.
     */
    fun getAllPlaylists(): List<RichPlaylist>? {
        if (!haveCachedAllPlaylists) return null
        return playlistMap.keys.map { id ->
            getPlaylist(id) ?: throw Exception("inconsistent cache-state")
        }
    }

    fun getCachedTrack(trackId: String) = trackMap[trackId]

    private var haveCachedAllPlaylists = false
}

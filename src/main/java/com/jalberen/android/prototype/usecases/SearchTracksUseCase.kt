/*
 * Passes the query and content type unchanged to the content repository and returns its tracks,
 * with no filtering or mapping of its own.
 */
package com.jalberen.android.prototype.usecases

import com.jalberen.android.player.model.ContentType
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.browse.ContentRepository

class SearchTracksUseCase(
    private val contentRepository: ContentRepository
) {

    suspend operator fun invoke(query: String, contentType: ContentType): List<Track> {
        return contentRepository.searchTrack(query, contentType)
    }
}

/*
 * Models a response in which the tracks list is nested inside a results object.
 */
package com.jalberen.android.player.model

data class TrackSearchResult(

    val results: Wrapper
) {

    data class Wrapper(

        val tracks: List<Track>
    )
}

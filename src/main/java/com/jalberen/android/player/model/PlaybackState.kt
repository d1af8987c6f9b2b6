/*
 * Eight playback states; each is a bare constant with no attached value.
 */
package com.jalberen.android.player.model

enum class PlaybackState {
    LOADING, STOPPED, BUFFERING, PLAYING, PAUSED, FAILURE, SLEEPING, FINISHED
}

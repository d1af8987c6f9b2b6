/*
 * Two playback targets: the local device or a Chromecast receiver.
 */
package com.jalberen.android.player.model

enum class PlaybackOutput {
    LOCAL,
    CHROMECAST
}

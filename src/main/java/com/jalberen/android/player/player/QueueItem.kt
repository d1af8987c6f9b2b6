package com.jalberen.android.player.player

import com.google.android.exoplayer2.source.MediaSource
import com.jalberen.android.player.model.Asset
import java.util.UUID

/**
 * One entry of the playback queue. [mediaSource] stays null until the item's stream is loaded.
 */
class QueueItem(val asset: Asset) {
    /** Tells apart entries of the same asset. */
    val uid: String = UUID.randomUUID().toString()

    var mediaSource: MediaSourceWrapper? = null

    class MediaSourceWrapper(val mediaSource: MediaSource)
}

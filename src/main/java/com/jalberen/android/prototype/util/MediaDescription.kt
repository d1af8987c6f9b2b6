/*
 * Holds the id, title and optional icon the UI shows for one media item; the companion constants
 * give fixed ids for the root and for sections such as library, downloads and queue.
 */
package com.jalberen.android.prototype.util

import android.graphics.drawable.Drawable

/**
 * Descriptor of a media item that is used in the UI
 */
data class MediaDescription(
    val id: String,
    val title: String,
    val icon: Drawable?
) {

    companion object {
        const val ID_ROOT = "id_root"
        const val ID_REMOTE = "id_remote"
        const val ID_LIBRARY = "id_library"
        const val ID_DOWNLOADS = "id_downloads"
        const val ID_COLLECTION = "id_collection"
        const val ID_FEED = "id_feed"
        const val ID_FAVORITES = "id_favorites"
        const val ID_QUEUE = "id_queue"
        const val ID_HISTORY = "id_history"
    }
}

/*
 * Holds the Firestore collection names and document field names that data sources use to build
 * paths and to read or write fields, so each name is spelled once.
 */
package com.jalberen.android.data

object FirestoreKeys {

    const val BOOKMARKS = "bookmarks"
    const val ANNOTATIONS = "annotations"
    const val USERS = "users"
    const val ITEMS = "items"
    const val NAME = "name"
    /**
     * These per-user list collections carry a prefix, unlike the generic names above.
     */
    const val FAVORITES = "jalberen_favorites"
    const val COLLECTIONS = "jalberen_collections"
    const val REVIEWS = "jalberen_reviews"
    const val HISTORY = "jalberen_history"
    const val MARKINGS = "jalberen_markings"
    const val FOLLOWED_TAGS = "jalberen_followed_tags"
    /**
     * From here on the keys name fields inside documents.
     */
    const val TIMESTAMP = "timestamp"
    const val ITEM_COUNT = "items_count"
    const val TRACK_ID = "track_id"
    const val ASSET_ID = "asset_id"
    const val READER_POSITION = "serialized_ebook_reader_position"
    const val PROGRESS_PERCENT = "progress_percent"
    const val FINISHED = "is_finished"
}

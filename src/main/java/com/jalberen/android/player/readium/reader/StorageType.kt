/*
 * Kinds of storage location, with UNKNOWN for an unclassified location.
 */
package com.jalberen.android.player.readium.reader

enum class StorageType {
    UNKNOWN,
    INTERNAL,
    EXTERNAL,
    INTERNAL_CACHE,
    EXTERNAL_CACHE
}

/*
 * Enumerates three kinds of playback source: download, file and stream.
 */
package com.jalberen.android.player.model

enum class SourceType {
    EXO_DOWNLOAD,
    FILE,
    STREAM
}

/*
 * Snapshot of player state for the UI: player info plus position, bookmarks and playback flags,
 * with every field but playerInfo defaulting to an empty, false or zero value.
 */
package com.jalberen.android.ui.model

import com.jalberen.android.domain.model.BookmarkItem
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Position

/**
 * As a data class, two snapshots that differ only in timestamp still compare unequal.
 */
data class PlayerUIModel(
    val playerInfo: PlayerInfo,
    val position: Position = Position(),
    val bookmarks: List<BookmarkItem> = listOf(),
    val isOnPlayer: Boolean = false,
    val isPlaying: Boolean = false,
    val isPaused: Boolean = false,
    val timestamp: Long = 0L
)

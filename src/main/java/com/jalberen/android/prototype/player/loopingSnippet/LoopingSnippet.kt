/*
 * Snippet URI plus the player to display, or null when none.
 */
package com.jalberen.android.prototype.player.loopingSnippet

import com.google.android.exoplayer2.Player

data class LoopingSnippet(val uri: String?, val player: Player?) {
}

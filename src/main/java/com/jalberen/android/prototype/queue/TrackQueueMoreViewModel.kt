/*
 * Remembers one queue item given by setConfiguredQueueItem, reports when the queue shifts under
 * it, and removes it by its position.
 */
package com.jalberen.android.prototype.queue

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.jalberen.android.player.player.JalberenPlayerManager

class TrackQueueMoreViewModel(
    private val playerManager: JalberenPlayerManager
) : ViewModel() {

    private var assetId: String? = null
    /**
     * Before configuration, -1 makes getOrNull return null, which equals the unset assetId, so
     * queueModifiedLD reads false. With queue [a, b, c] configured as (b, 1), removing a puts c at
     * position 1, and it turns true.
     */
    private var position = -1

    /** True once the configured item is no longer at its position in the manager's queue. */
    val queueModifiedLD: LiveData<Boolean> =
        playerManager.playerInfo.map { it.queue.getOrNull(position)?.id() != assetId }

    fun setConfiguredQueueItem(assetId: String, position: Int) {
        this.assetId = assetId
        this.position = position
    }

    fun onRemoveQueueItemClicked() {
        playerManager.removeFromQueue(position)
    }
}

package com.jalberen.android.player.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.model.Asset

/**
 * The items to play in play order, and which one is active. With shuffle on, the items after the
 * active one are in random order; turning it off brings back the order they were given in.
 * Every change is announced on [refreshedLD] (on the main thread).
 */
class PlaybackQueue {

    private val items = mutableListOf<QueueItem>()
    // the order the items were given in, kept while shuffled
    private var givenOrder: MutableList<QueueItem>? = null

    private val _refreshedLD = MutableLiveData<Unit>()
    val refreshedLD: LiveData<Unit> get() = _refreshedLD

    private val _activeItemLD = MutableLiveData<QueueItem?>()
    val activeItemLD: LiveData<QueueItem?> get() = _activeItemLD

    /** Index of the active item, -1 without one. */
    var activeItemQueuePosition: Int = -1
        private set

    /** True once the last item has played to its end with nothing to follow. */
    var isAtEndOfQueue: Boolean = false
        private set

    val queue: Array<Asset> get() = items.map { it.asset }.toTypedArray()

    val activeItem: QueueItem? get() = items.getOrNull(activeItemQueuePosition)

    val isShuffled: Boolean get() = givenOrder != null

    fun hasQueue(): Boolean = items.isNotEmpty()

    /** Replaces the items; the first becomes active. */
    fun setAssets(assets: List<Asset>) {
        items.clear()
        items.addAll(assets.map { QueueItem(it) })
        if (givenOrder != null) {
            givenOrder = items.toMutableList()
            items.shuffle()
        }
        activate(if (items.isEmpty()) -1 else 0)
    }

    fun append(asset: Asset) {
        val item = QueueItem(asset)
        items.add(item)
        givenOrder?.add(item)
        if (activeItemQueuePosition < 0) activate(0) else refreshed()
    }

    /** Removes the item at [index]; the active item keeps its place. */
    fun remove(index: Int) {
        val item = items.removeAt(index)
        givenOrder?.remove(item)
        if (index < activeItemQueuePosition) activeItemQueuePosition--
        refreshed()
    }

    fun indexOf(assetId: String): Int = items.indexOfFirst { it.asset.id() == assetId }

    fun activate(index: Int) {
        activeItemQueuePosition = index
        isAtEndOfQueue = false
        _activeItemLD.value = activeItem
        refreshed()
    }

    /** Index of the item after the active one; with [wrap] the last is followed by the first. */
    fun nextIndex(wrap: Boolean): Int? = when {
        activeItemQueuePosition + 1 < items.size -> activeItemQueuePosition + 1
        wrap && items.isNotEmpty() -> 0
        else -> null
    }

    /** Index of the item before the active one; with [wrap] the first is preceded by the last. */
    fun previousIndex(wrap: Boolean): Int? = when {
        activeItemQueuePosition > 0 -> activeItemQueuePosition - 1
        wrap && items.isNotEmpty() -> items.size - 1
        else -> null
    }

    fun markEndOfQueue() {
        isAtEndOfQueue = true
        refreshed()
    }

    fun setShuffle(on: Boolean) {
        if (on == isShuffled) return
        val active = activeItem
        if (on) {
            givenOrder = items.toMutableList()
            val rest = items.filter { it !== active }.shuffled()
            items.clear()
            active?.let { items.add(it) }
            items.addAll(rest)
        } else {
            items.clear()
            items.addAll(givenOrder!!)
            givenOrder = null
        }
        activeItemQueuePosition = items.indexOf(active)
        refreshed()
    }

    private fun refreshed() {
        _refreshedLD.value = Unit
    }
}

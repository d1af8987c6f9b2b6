package com.jalberen.android.player.player

import android.content.Context
import com.jalberen.android.player.model.PlayerInfo

/**
 * Keeps the last queue (track and asset ids), its active asset and the position reached, so that
 * the next start can bring the queue back.
 */
class QueueSnapshotHelper(context: Context) {

    data class Item(val trackId: String, val assetId: String)

    data class Snapshot(val items: List<Item>, val activeAssetId: String?, val positionMs: Long)

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(info: PlayerInfo) {
        val items = info.queue.mapNotNull { asset -> asset.track?.let { "${it.id}$ID_SEPARATOR${asset.id}" } }
        prefs.edit()
            .putString(KEY_ITEMS, items.joinToString(ITEM_SEPARATOR))
            .putString(KEY_ACTIVE, info.currentAsset?.id())
            .putLong(KEY_POSITION, info.position.currentPosition)
            .apply()
    }

    /** The saved queue; null when none was saved or it was empty. */
    fun read(): Snapshot? {
        val items = prefs.getString(KEY_ITEMS, null)
            ?.split(ITEM_SEPARATOR)
            ?.filter { it.isNotEmpty() }
            ?.map { it.split(ID_SEPARATOR).let { (trackId, assetId) -> Item(trackId, assetId) } }
        if (items.isNullOrEmpty()) return null
        return Snapshot(items, prefs.getString(KEY_ACTIVE, null), prefs.getLong(KEY_POSITION, 0L))
    }

    private companion object {
        const val PREFS_NAME = "jalberen_queue_snapshot"
        const val KEY_ITEMS = "items"
        const val KEY_ACTIVE = "active_asset_id"
        const val KEY_POSITION = "position_ms"
        const val ITEM_SEPARATOR = ","
        const val ID_SEPARATOR = "/"
    }
}

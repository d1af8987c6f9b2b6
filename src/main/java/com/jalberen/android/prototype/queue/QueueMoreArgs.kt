package com.jalberen.android.prototype.queue

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The arguments of TrackQueueMoreFragment (under "queueMore"): the queue item's asset, its position
 * in the queue, whether it is the active item (which cannot be removed), and the asset's track.
 */
@Parcelize
data class QueueMoreArgs(val assetId: String, val position: Int, val isActive: Boolean, val trackId: String) : Parcelable

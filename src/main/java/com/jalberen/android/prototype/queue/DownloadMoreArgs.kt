package com.jalberen.android.prototype.queue

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The arguments of TrackDownloadMoreFragment (under "downloadMore"): the download (its asset id)
 * and the track whose details "info" opens.
 */
@Parcelize
data class DownloadMoreArgs(val downloadId: String, val trackId: String) : Parcelable

package com.jalberen.android.player.ebook

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a bookmark or annotation row shows besides its title.
 */
@Parcelize
data class Meta(
    val progress: Int,
    val page: String,
    val created: String,
    val note: String? = null,
) : Parcelable

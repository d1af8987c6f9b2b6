/*
 * A user's named collection of assets, with its item count and timestamp.
 */
package com.jalberen.android.domain.model

import java.util.Date

data class AssetCollection(
    val id: String,
    val name: String,
    val itemCount: Int,
    val timestamp: Date
)

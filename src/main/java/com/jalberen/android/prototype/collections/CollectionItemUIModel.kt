/*
 * Gives one asset's UI model an id within its collection.
 */
package com.jalberen.android.prototype.collections

import com.jalberen.android.ui.model.AssetUIModel

data class CollectionItemUIModel(
    val id: String,
    val model: AssetUIModel,
)

/*
 * Pairs a collection with the UI models of its items.
 */
package com.jalberen.android.prototype.collections

import com.jalberen.android.domain.model.AssetCollection

data class CollectionDetailsUIModel(
    val collection: AssetCollection,
    val items: List<CollectionItemUIModel>,
)

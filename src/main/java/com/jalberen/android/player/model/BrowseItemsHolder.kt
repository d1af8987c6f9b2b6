/*
 * Wraps a list of browse sections as one data class value.
 */
package com.jalberen.android.player.model

data class BrowseItemsHolder(
        val items: List<BrowseItem>
)

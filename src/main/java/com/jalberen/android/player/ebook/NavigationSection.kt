/*
 * One navigation section kind with its rows, passable as a Parcelable.
 */
package com.jalberen.android.player.ebook

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NavigationSection(
    val type: NavigationSectionType,
    val items: List<NavigationItem>,
) : Parcelable

/*
 * Joins the track name with the asset name after a bullet, skipping the bullet when the asset name
 * is empty.
 */
package com.jalberen.android.ui.util

import com.jalberen.android.ui.model.AssetUIModel

inline val AssetUIModel.fullName: String get() = "${this.track.name}${this.asset.name.takeIf { it.isNotEmpty() }?.let { " • $it" }.orEmpty()}"

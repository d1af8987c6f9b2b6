package com.jalberen.android.shared.util

import com.jalberen.android.player.model.Position

/**
 * The position in whole seconds: the unit of bookmark progress.
 */
fun Position.getProgress(): Int = (currentPosition / 1000).toInt()

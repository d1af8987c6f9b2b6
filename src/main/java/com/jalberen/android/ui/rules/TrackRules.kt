/*
 * Builds rules for a track: the property uses default AppFlags, while the composable reads
 * AppStyle.flags and so must run in composition.
 */
package com.jalberen.android.ui.rules

import androidx.compose.runtime.Composable
import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.AppFlags

val Track.rules get() = TrackBool.TrackRules(this, AppFlags())

@Composable
fun Track.rules() = TrackBool.TrackRules(this, AppStyle.flags)

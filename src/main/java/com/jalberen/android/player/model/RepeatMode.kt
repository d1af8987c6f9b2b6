/*
 * Lists the three repeat settings a PlayerInfo carries, made Parcelable by Parcelize.
 */
package com.jalberen.android.player.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class RepeatMode : Parcelable {
    /**
     * No repeating.
     */
    OFF,

    REPEAT,

    REPEAT_ONCE;
}

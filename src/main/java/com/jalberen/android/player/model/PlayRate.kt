/*
 * Each rate has a display label and a float multiplier; the declared order is not ascending.
 */
package com.jalberen.android.player.model

enum class PlayRate(val description: String, val value: Float) {
    OPTION_1_0("1.0x", 1.0f),
    OPTION_1_5("1.5x", 1.5f),
    OPTION_2_0("2.0x", 2.0f),
    OPTION_0_75("0.75x", 0.75f),
}

/*
 * Nineteen speed steps from 0.30 to 2.0, declared in ascending order with NORMAL at 1.00.
 */
package com.jalberen.android.player.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// Parcelled by constant name only
@Parcelize
enum class PlaybackRateOption(var rate: Float) : Parcelable {

    /**
     * Steps are 0.10 apart, except the quarter steps SLOW2_5, FAST2_5 and FAST7_5 and the last
     * jump from 1.75 to 2.0.
     */
    SLOW7(0.30f),
    SLOW6(0.40f),
    SLOW5(0.50f),
    SLOW4(0.60f),
    SLOW3(0.70f),
    SLOW2_5(0.75f),
    SLOW2(0.80f),
    SLOW1(0.90f),
    NORMAL(1.00f),
    FAST1(1.10f),
    FAST2(1.20f),
    FAST2_5(1.25f),
    FAST3(1.30f),
    FAST4(1.40f),
    FAST5(1.5f),
    FAST6(1.6f),
    FAST7(1.7f),
    FAST7_5(1.75f),
    FAST10(2f);
}

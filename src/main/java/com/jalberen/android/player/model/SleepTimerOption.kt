/*
 * Lists the fixed sleep timer lengths on offer, each stored in seconds.
 */
package com.jalberen.android.player.model

enum class SleepTimerOption(seconds: Int) {
    MINUTE_1(60),
    MINUTE_5(300),
    MINUTE_10(600),
    MINUTE_15(900),
    MINUTE_20(1200),
    MINUTE_25(1500),
    MINUTE_30(1800);

    var seconds: Int = seconds
}

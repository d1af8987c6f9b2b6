package com.jalberen.android.shared.ktx

import java.util.Calendar
import java.util.Date

/**
 * True when the date falls in this calendar week of this year, as the default locale counts weeks.
 */
fun Date.isCurrentWeek(): Boolean {
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { time = this@isCurrentWeek }
    return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
        now.get(Calendar.WEEK_OF_YEAR) == then.get(Calendar.WEEK_OF_YEAR)
}

/*
 * A no-argument callback that writes the date seven days from now into dk as a yyyy-MM-dd string.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

/**
 * 日期键设为七天后。
 */
internal class SetNextWeekKeyAction(
    private val dk: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Adding to DAY_OF_YEAR rolls over month and year ends, so day 28 of a 31-day month
        // becomes day 4 of the next.
        val weekCal = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, 7) }
        setMemoDk(dk, java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(weekCal.time))
    }
}

/*
 * Groups one calendar day's timeline events, with that day's date parts used for its day-number
 * label and weekday name.
 */
package com.dorrotix.app.sylavo.timelineui

import com.dorrotix.app.sylavo.timeline.TimelineEvent
import java.util.Calendar

data class DayGroup(
    val dayKey: String,
    val year: Int,
    val month: Int,
    val day: Int,
    val items: List<TimelineEvent>,
) {
    val dayLabel: String get() = "$day"
    val weekday: String get() {
        val cal = Calendar.getInstance()
        // Month is 1-based here but Calendar's is 0-based, hence minus one.
        cal.set(year, month - 1, day, 12, 0, 0); cal.set(Calendar.MILLISECOND, 0)
        // DAY_OF_WEEK is 1 (Sunday) to 7, so 2024-03-15 gives 6, index 5.
        return arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")[cal.get(Calendar.DAY_OF_WEEK) - 1]
    }
}

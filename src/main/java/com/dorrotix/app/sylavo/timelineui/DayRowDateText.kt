package com.dorrotix.app.sylavo.timelineui

/**
 * Returns the date string of the row at a list index, typed as Any.
 */
private class DayRowDateText(private val rows: List<DayRow>) : (Int) -> Any {
    override fun invoke(p1: Int): Any = rows[p1].date.toString()
}

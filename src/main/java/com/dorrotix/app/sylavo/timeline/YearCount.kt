package com.dorrotix.app.sylavo.timeline

/** Number of timeline events in one calendar year. */
data class YearCount(val year: Int, val count: Int)

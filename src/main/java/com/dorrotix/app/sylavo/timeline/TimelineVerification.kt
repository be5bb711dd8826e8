/*
 * Enumerates a timeline event's review state, each with a display label.
 */
package com.dorrotix.app.sylavo.timeline

enum class TimelineVerification(val label: String) {
    UNREVIEWED("待确认"),
    USER_CONFIRMED("已确认"),
    USER_CORRECTED("已修正"),
    SOURCE_CONFIRMED("原始记录"),
}

/*
 * Orders events newest first because compareValues(b, a) is reversed, so occurredAt 200 sorts
 * before 100.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class TimelineEventsByOccurredAtDesc : Comparator<TimelineEvent> {
    override fun compare(a: TimelineEvent, b: TimelineEvent): Int = compareValues(b.occurredAt, a.occurredAt)
}

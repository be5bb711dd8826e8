/*
 * Orders timeline events by occurredAt newest first, because the arguments are passed swapped.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class P01HubEventDescending : Comparator<TimelineEvent> {
    override fun compare(a: TimelineEvent, b: TimelineEvent) = compareValues(b.occurredAt, a.occurredAt)
}

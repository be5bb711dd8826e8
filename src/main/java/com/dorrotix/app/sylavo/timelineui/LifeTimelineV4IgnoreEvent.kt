/*
 * Event callback that accepts a TimelineEvent and discards it with no effect.
 */
package com.dorrotix.app.sylavo.timelineui

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal object LifeTimelineV4IgnoreEvent : (TimelineEvent) -> Unit {
    override fun invoke(p1: TimelineEvent) = Unit
}

/*
 * Wraps one event and its open callback into a no-argument action, so invoking it opens that
 * event.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class OpenEventAction(
    private val onOpenEvent: (TimelineEvent) -> Unit,
    private val event: TimelineEvent,
) : () -> Unit {
    override fun invoke() = onOpenEvent(event)
}

/*
 * Adds one event to the timeline repository from a coroutine and never reports a failure to the
 * caller.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal suspend fun addTimelineEvent16(repository: LifeTimelineRepository, event: TimelineEvent) {
    // Failures are swallowed.
    runCatching { repository.add(event) }
}

/*
 * Deletes the repository entry whose id matches the target event; only the target's id is read.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal suspend fun removeTimelineEvent(repository: LifeTimelineRepository, target: TimelineEvent) {
    // Failures are swallowed.
    runCatching { repository.remove(target.id) }
}

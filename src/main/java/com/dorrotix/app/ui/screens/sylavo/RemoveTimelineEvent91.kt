/*
 * Removes the target's entry from the repository by id and gives the caller no sign of success.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal suspend fun removeTimelineEvent91(repository: LifeTimelineRepository, target: TimelineEvent) {
    // Failures are swallowed.
    runCatching { repository.remove(target.id) }
}

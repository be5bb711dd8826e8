/*
 * Adds one event to the timeline repository from a coroutine and tells the caller whether it was
 * stored.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun addTimelineEvent(repository: LifeTimelineRepository, event: TimelineEvent): Boolean =
    // Cancellation is passed on; any other failure comes back as false.
    runCatching { repository.add(event) }.onFailure { if (it is CancellationException) throw it }.isSuccess

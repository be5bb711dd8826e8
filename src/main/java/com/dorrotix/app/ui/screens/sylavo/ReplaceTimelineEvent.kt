/*
 * Replaces an event in two steps: it removes the entry by id, then adds a copy with the new title
 * and note.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal suspend fun replaceTimelineEvent(
    repository: LifeTimelineRepository,
    event: TimelineEvent,
    newTitle: String,
    newNote: String
) {
    // Each step swallows its own failure; the add runs even if the remove failed, and if the add
    // fails after a successful remove, the original event is put back.
    val removed = runCatching { repository.remove(event.id) }
    val added = runCatching {
        // The copy keeps the same id, so it takes the removed entry's place, and updatedAt is set
        // to the current wall-clock milliseconds.
        repository.add(
            event.copy(id = event.id, title = newTitle, summary = newNote, updatedAt = System.currentTimeMillis())
        )
    }
    if (removed.isSuccess && added.isFailure) {
        runCatching { repository.add(event) }
    }
}

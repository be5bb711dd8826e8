/*
 * Toggles the reaction `key` on a timeline event, credited to the author state's value at the
 * moment of the call.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.repository.AppRepository
import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal suspend fun toggleP08DetailReaction(
    repository: AppRepository?,
    event: TimelineEvent,
    key: String,
    author: MutableState<String>
) {
    // Failures are swallowed; the outcome is not used.
    runCatching {
        // With a null repository, the safe call skips the toggle and nothing happens.
        repository?.toggleReaction(
            event.id,
            key,
            author.value
        )
    }
}

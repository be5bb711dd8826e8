/*
 * Outside selection mode, the first call switches selection mode on and makes this event the only
 * pick; later calls toggle its id in the picked set.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState
import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class StartSelectionOrToggle(
    private val event: TimelineEvent,
    private val selecting: MutableState<Boolean>,
    private val picked: MutableState<Set<String>>,
) : (TimelineEvent) -> Unit {
    override fun invoke(it: TimelineEvent) {
        if (!selecting.value) {
            selecting.value = true
            // Drops any earlier picks; for example {a, b} becomes {c}.
            picked.value = setOf(event.id)
            return
        }

        // This toggles the same way as SelectOrOpen: an id that is present is removed, and one
        // that is missing is added.
        picked.value = if (picked.value.contains(event.id)) {
            picked.value - event.id
        } else {
            picked.value + event.id
        }
    }
}

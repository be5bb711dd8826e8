/*
 * A tap handler for an event: in selection mode it toggles the event's id in the picked set, and
 * otherwise it forwards the event to onClick.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState
import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class SelectOrOpen(
    private val event: TimelineEvent,
    private val onClick: (TimelineEvent) -> Unit,
    private val selecting: MutableState<Boolean>,
    private val picked: MutableState<Set<String>>,
) : (TimelineEvent) -> Unit {
    /**
     * The argument is ignored, and the event captured at construction is used.
     */
    override fun invoke(it: TimelineEvent) {
        if (selecting.value) {
            // A new set is assigned each time, so the MutableState sees the change.
            picked.value = if (picked.value.contains(event.id)) {
                picked.value - event.id
            } else {
                picked.value + event.id
            }

            return
        }

        onClick(event)
    }
}

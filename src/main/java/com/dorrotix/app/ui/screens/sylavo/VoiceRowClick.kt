/*
 * Binds one timeline event to a click callback, giving a row a handler that takes no arguments.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class VoiceRowClick(
    private val onClick: (TimelineEvent) -> Unit,
    private val event: TimelineEvent,
) : () -> Unit {
    override fun invoke() {
        onClick(event)
    }
}

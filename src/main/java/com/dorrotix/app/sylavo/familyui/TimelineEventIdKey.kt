/*
 * Lets a lazy list keep track of each event's row by its id, so row state follows the event when
 * items move.
 */
package com.dorrotix.app.sylavo.familyui

import com.dorrotix.app.sylavo.timeline.TimelineEvent

// Lazy list key: each timeline event is keyed by its id.
internal object TimelineEventIdKey : Function1<TimelineEvent, Any> {
    override fun invoke(it: TimelineEvent): Any {
        return it.id
    }
}

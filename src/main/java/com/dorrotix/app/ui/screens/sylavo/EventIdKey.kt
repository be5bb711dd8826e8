/*
 * Maps a timeline event to its id, for use as a stable item key.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal object EventIdKey : (TimelineEvent) -> Any {
    override fun invoke(it: TimelineEvent): Any = it.id
}

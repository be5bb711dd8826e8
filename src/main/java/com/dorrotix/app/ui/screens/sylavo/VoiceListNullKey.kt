/*
 * Returns null for every timeline event, ignoring the event it receives.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

object VoiceListNullKey : (TimelineEvent) -> Any? {
    override fun invoke(item: TimelineEvent): Nothing? = null
}

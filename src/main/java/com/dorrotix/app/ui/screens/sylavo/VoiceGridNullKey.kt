/*
 * Returns null for every grid event, ignoring the event it receives.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

object VoiceGridNullKey : (TimelineEvent) -> Any? {
    override fun invoke(item: TimelineEvent): Nothing? = null
}

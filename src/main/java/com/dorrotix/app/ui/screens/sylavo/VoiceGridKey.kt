/*
 * Wraps a per-event key function so that callers can ask for a key by index into items.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

class VoiceGridKey(
    private val key: (TimelineEvent) -> Any?,
    private val items: List<TimelineEvent>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

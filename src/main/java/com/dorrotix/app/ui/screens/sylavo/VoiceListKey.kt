/*
 * Turns a per-event key function into an index-based one by looking up the event at that index in
 * items.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

class VoiceListKey(
    private val key: (TimelineEvent) -> Any?,
    private val items: List<TimelineEvent>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

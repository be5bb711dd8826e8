/*
 * Turns a per-event content-type function into an index-based one; an index outside items throws.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

class VoiceGridContentType(
    private val contentType: (TimelineEvent) -> Any?,
    private val items: List<TimelineEvent>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

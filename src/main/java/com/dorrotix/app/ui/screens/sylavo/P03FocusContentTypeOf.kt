/*
 * Turns a per-event content type function into an index lookup over items, so content types are
 * read by position rather than by event.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

private class P03FocusContentTypeOf(
    private val contentType: (TimelineEvent) -> Any?,
    private val items: List<TimelineEvent>,
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}

/*
 * Turns a per-event key function into an index lookup over items; an index outside items throws.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

private class P03FocusKeyOf(
    private val key: (TimelineEvent) -> Any,
    private val items: List<TimelineEvent>,
) : (Int) -> Any {
    override fun invoke(it: Int) = key(items[it])
}

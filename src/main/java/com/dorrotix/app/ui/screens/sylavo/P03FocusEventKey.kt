/*
 * Gives each timeline event its id as the list item key.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal object P03FocusEventKey : (TimelineEvent) -> Any? {
    override fun invoke(it: TimelineEvent): Any? = it.id
}

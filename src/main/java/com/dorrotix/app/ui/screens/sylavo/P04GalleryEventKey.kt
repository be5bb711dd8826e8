/*
 * Supplies each timeline event's id as its gallery list item key.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

private object P04GalleryEventKey : (TimelineEvent) -> Any? {
    override fun invoke(it: TimelineEvent): Any? = it.id
}

/*
 * Takes a list of timeline events and discards it with no effect.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

private object P04GalleryIgnoreEvents : (List<TimelineEvent>) -> Unit {
    override fun invoke(it: List<TimelineEvent>) {}
}

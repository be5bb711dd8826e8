/*
 * A reusable click handler that writes one fixed visibility choice into shared Compose state.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.sylavo.timeline.TimelineVisibility

private class SetTimelineVisibilityAction(private val v: TimelineVisibility, private val visibility: MutableState<TimelineVisibility>) : () -> Unit {
    override fun invoke() {
        visibility.value = v
    }
}

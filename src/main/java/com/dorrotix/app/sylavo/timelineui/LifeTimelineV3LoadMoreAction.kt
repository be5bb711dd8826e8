/*
 * Action that shows more items by raising a shared visible count.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.runtime.MutableState

internal class LifeTimelineV3LoadMoreAction(
    private val visibleCount: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Each call adds 24, so 24 becomes 48.
        visibleCount.value += 24
    }
}

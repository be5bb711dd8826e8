/*
 * Renders one lazy-list item by looking up the DayRow at the given index and drawing it with
 * DayTimelineRow. It passes the current granularity and forwards tapped events to onOpen.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorrotix.app.sylavo.timeline.TimelineEvent

private class DayRowItemContent(
    private val rows: List<DayRow>,
    private val onOpen: (TimelineEvent) -> Unit,
    private val granularityState: MutableState<Int>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(p1: LazyItemScope, p2: Int) {
            val row = rows[p2]
            // The state is read inside composition, so items recompose when granularity changes.
            val granularity = granularityState.value
            DayTimelineRow(row = row, gran = granularity, onOpen = { ev -> onOpen(ev) })
        }
}

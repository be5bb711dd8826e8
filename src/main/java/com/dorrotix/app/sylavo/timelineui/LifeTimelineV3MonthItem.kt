/*
 * Renders a month header from the year and month fields of a DayGroup.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LifeTimelineV3MonthItem(
    item: LazyItemScope,
    group: DayGroup
) {
    MonthHeader(group.year, group.month)
}

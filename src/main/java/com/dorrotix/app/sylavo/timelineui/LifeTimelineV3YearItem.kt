/*
 * Renders a year header for a lazy list. Tapping it launches an animated scroll to firstIdx in the
 * given scope. A negative firstIdx makes the flag false and the tap do nothing.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LifeTimelineV3YearItem(
    item: LazyItemScope,
    y: Int,
    firstIdx: Int,
    scope: CoroutineScope,
    state: LazyListState
) {
    YearHeader(
        y,
        firstIdx >= 0,
        {
            // The tap checks again, so firstIdx = -1 starts no scroll.
            if (firstIdx >= 0) scope.launch { scrollToFirstItem(state, firstIdx) }
        }
    )
}

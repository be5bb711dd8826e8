/*
 * Suspends while animating the list to firstIdx, so callers must launch it in a coroutine.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToFirstItem(state: LazyListState, firstIdx: Int) {
    state.animateScrollToItem(firstIdx)
}

/*
 * Suspends while animating the given LazyListState to the item at index.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToItem(state: LazyListState, index: Int) {
    state.animateScrollToItem(index)
}

/*
 * Wraps a LazyListState as a function returning first visible index, its scroll offset and whether
 * scrolling is in progress.
 */
package com.dorrotix.app.ui.components

import androidx.compose.foundation.lazy.LazyListState

/** Returns the current scroll-position triple of [listState]. */
internal class ListScrollSnapshot(private val listState: LazyListState) :
    (() -> Triple<Int, Int, Boolean>) {
    /**
     * Each call rereads the state, so values reflect the moment of invocation.
     */
    override fun invoke() = Triple(
        listState.firstVisibleItemIndex,
        listState.firstVisibleItemScrollOffset,
        listState.isScrollInProgress
    )
}

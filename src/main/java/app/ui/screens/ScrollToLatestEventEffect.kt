package app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

/** Scrolls the list to its last item whenever there is at least one item. */
internal suspend fun scrollToLatestEvent(listState: LazyListState, eventsState: State<List<*>>) {
    // An empty list has lastIndex -1, which is no valid scroll target.
    if (eventsState.value.isNotEmpty()) {
        listState.animateScrollToItem(eventsState.value.lastIndex)
    }
}

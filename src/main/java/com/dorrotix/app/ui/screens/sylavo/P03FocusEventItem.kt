/*
 * Renders one lazy list row by index, drawing the event at that position as a GlassMemoryCard.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorrotix.app.sylavo.timeline.TimelineEvent

private class P03FocusEventItem(
    private val items: List<TimelineEvent>,
    private val onClick: (TimelineEvent) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The item scope is unused; index must lie within items, and every row shares the same
        // onClick.
        val e = items[index]
        GlassMemoryCard(e, onClick)
    }
}

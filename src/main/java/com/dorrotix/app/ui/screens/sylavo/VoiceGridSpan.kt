/*
 * Lets a per-event span rule serve a grid that asks for spans by index, passing along the scope
 * and the event at that index.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dorrotix.app.sylavo.timeline.TimelineEvent

class VoiceGridSpan(
    private val span: (LazyGridItemSpanScope, TimelineEvent) -> GridItemSpan,
    private val items: List<TimelineEvent>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}

/*
 * Draws one voice row in a lazy list by looking up the event at the index, formatting its time as
 * a day label and passing both to VoiceRow.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import java.text.SimpleDateFormat
import java.util.Date

class VoiceItemContent(
    private val items: List<TimelineEvent>,
    private val dayFmt: SimpleDateFormat,
    private val onClick: (TimelineEvent) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val event = items[index]
        // occurredAt is read as epoch milliseconds by Date.
        val s = dayFmt.format(Date(event.occurredAt))
        // Keyed on onClick and event, so the same handler object survives recompositions until
        // either changes.
        val click = remember(onClick, event) { VoiceRowClick(onClick, event) }
        VoiceRow(event, s, click)
    }
}

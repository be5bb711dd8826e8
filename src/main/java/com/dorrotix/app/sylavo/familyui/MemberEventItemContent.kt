/*
 * Draws one timeline event of a member as a tappable story card inside an indexed lazy list item.
 */
package com.dorrotix.app.sylavo.familyui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import java.text.SimpleDateFormat
import java.util.Date

internal class MemberEventItemContent(private val items: List<TimelineEvent>, private val fmt: SimpleDateFormat, private val onOpenEvent: Function1<TimelineEvent, Unit>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must be within items.
        val e = items[index]
        // occurredAt goes into Date, so it is read as epoch milliseconds; the lambda holds this
        // event so that a tap opens it.
        ProfileStory(title = e.title, date = fmt.format(Date(e.occurredAt)), summary = e.summary, onClick = { onOpenEvent(e) })
    }
}

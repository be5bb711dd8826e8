/*
 * Renders one timeline event as a tappable rounded card, taking colors from Paper and the tag and
 * time text from TagOf and timeOf; a tap anywhere on the card hands the event back through onTap.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.ui.screens.sylavo.Paper

// Card for one plain timeline event: tag and time on top, title and summary below.
@Composable
private fun PlainEventCard(ev: TimelineEvent, typ: TType, onTap: (TimelineEvent) -> Unit) {
    // Clip comes before background so the fill follows the rounded corners, and clickable comes
    // before padding so the padded margin is tappable too.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Paper.card)
            .clickable { onTap(ev) }
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(TagOf(typ), color = Paper.goldInk, fontSize = 11.sp)
            // The weighted spacer takes the leftover width, pushing the time to the row's right
            // edge.
            Spacer(Modifier.weight(1f))
            Text(timeOf(ev.occurredAt), color = Paper.ink3, fontSize = 11.sp)
        }
        Spacer(Modifier.height(4.dp))
        Text(ev.title, color = Paper.ink, fontSize = 16.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // A summary equal to the title or blank shows nothing, and its spacer sits inside the
        // condition so no empty gap remains.
        if (ev.summary.isNotBlank() && ev.summary != ev.title) {
            Spacer(Modifier.height(4.dp))
            Text(ev.summary, color = Paper.ink2, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    }
}

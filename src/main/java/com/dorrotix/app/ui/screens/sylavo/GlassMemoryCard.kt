/*
 * One memory of the focus page as a frosted card: the event's date, its title and summary, with a
 * translucent white fill and a faint border. A tap hands the event to onClick.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Draws a single event as a full-width frosted card. The 6dp vertical gap between cards is outside
 * the tap area, and the 16dp inner padding is inside it.
 */
@Composable
fun GlassMemoryCard(e: TimelineEvent, onClick: (TimelineEvent) -> Unit) {
    // One shape feeds both the clip and the border, so the fill, the press ripple and the outline
    // all follow the same 18dp corners.
    val shape = RoundedCornerShape(18.dp)
    // Modifier order matters here. The outer padding comes before the clip, so it spaces cards
    // apart without being filled. The clickable comes before the inner padding, so taps on the
    // padded margin inside the card still reach onClick.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(shape)
            .background(Color.White.copy(alpha = 0.62f))
            .border(0.5.dp, Paper.lineStrong, shape)
            .clickable { onClick(e) }
            .padding(16.dp),
    ) {
        // The date is formatted in the device's default time zone with a year, month and day
        // pattern and no time of day. Two events on the same calendar day show identical headers.
        Text(
            SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(Date(e.occurredAt)),
            color = Paper.ink3, fontSize = Paper.hud,
        )
        Spacer(Modifier.height(6.dp))
        // A long title is cut to two lines with an ellipsis, so each card keeps a bounded height
        // in the focus list.
        Text(e.title, color = Paper.ink, fontSize = Paper.body, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // A blank summary drops both the spacer and the text, so a title-only card leaves no empty
        // gap at the bottom.
        if (e.summary.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(e.summary, color = Paper.ink2, fontSize = Paper.caption, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    }
}

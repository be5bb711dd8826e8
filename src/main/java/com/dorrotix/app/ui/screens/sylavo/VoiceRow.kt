/*
 * One voice recording in a list: a play mark, the title and its day label, and a small waveform
 * of the recording (peaks loaded from the event's file). A tap runs onClick.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.media.MediaThumbs
import com.dorrotix.app.sylavo.media.MiniWave
import com.dorrotix.app.sylavo.timeline.TimelineEvent

/**
 * Renders a rounded, clickable card row and loads the waveform peaks through produceState.
 * MiniWave is drawn with null peaks until the peaks arrive. The caller passes the day label
 * already formatted; the row never derives it from the event.
 */
@Composable
fun VoiceRow(event: TimelineEvent, day: String, onClick: () -> Unit) {
    val ctx = LocalContext.current
    // The state is keyed on event.id but loads by event.sourceRecordId. It restarts only when the
    // id changes, and reads sourceRecordId at that moment.
    val peaks by produceState<FloatArray?>(null, event.id) {
        value = MediaThumbs.wavPeaks(ctx, event.sourceRecordId, 24)
    }
    // The first padding sits outside the clip and the click handler, so it spaces rows 4 dp apart.
    // The 12 dp padding comes after clickable, so the whole card, including its inner margin,
    // responds to taps.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).clip(RoundedCornerShape(14.dp)).background(Paper.card)
            .clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(34.dp).clip(RoundedCornerShape(50)).background(Paper.violetSoft), contentAlignment = Alignment.Center) {
            Text("▶", color = Paper.ink, fontSize = 12.sp)
        }
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column all the width left over after the 34 dp mark, the 10 dp
        // gap and the 52 dp waveform. A long title is therefore cut off with an ellipsis instead
        // of pushing the waveform out of the row.
        Column(Modifier.weight(1f)) {
            // A blank title falls back to the fixed label 语音, so the row never shows an empty
            // first line.
            Text(event.title.ifBlank { "语音" }, color = Paper.ink, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(day, color = Paper.ink3, fontSize = 11.sp)
        }
        MiniWave(peaks, Modifier.width(52.dp).height(20.dp))
    }
}

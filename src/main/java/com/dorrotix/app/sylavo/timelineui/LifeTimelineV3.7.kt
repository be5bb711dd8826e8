/*
 * Draws a tappable card for a voice timeline event and loads waveform peaks for its recording in
 * the background. The event is wrapped as a voice-kind MediaAsset, and a tap passes that asset to
 * onVoice.
 */
package com.dorrotix.app.sylavo.timelineui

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
import com.dorrotix.app.sylavo.media.MediaAsset
import com.dorrotix.app.sylavo.media.MediaKind
import com.dorrotix.app.sylavo.media.MediaThumbs
import com.dorrotix.app.sylavo.media.MiniWave
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.ui.screens.sylavo.Paper

// Voice event row: play marker, title and time, and a mini waveform of the recording.
@Composable
private fun VoiceEventCard(event: TimelineEvent, onVoice: (MediaAsset) -> Unit, onOpen: (TimelineEvent) -> Unit) {
    val ctx = LocalContext.current
    // produceState starts at null and is keyed on event.id, so a card reused for another event
    // reloads its peaks instead of keeping the old ones.
    val peaks by produceState<FloatArray?>(null, event.id) {
        value = MediaThumbs.wavPeaks(ctx, event.sourceRecordId, 24)
    }
    // The event's fields are passed by position into a voice-kind MediaAsset, and this is the
    // value onVoice receives.
    val a = MediaAsset(event.id, event.sourceRecordId, MediaKind.VOICE, event.occurredAt, event.title, event.summary, event.personId, "")
    // Clipping before the background keeps the fill inside the rounded corners, and clickable
    // before padding makes the padded area tappable too.
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Paper.card)
        .clickable { onVoice(a) }
        .padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // RoundedCornerShape(50) is a percentage, which turns the 34dp box into a circle.
        Box(Modifier.size(34.dp).clip(RoundedCornerShape(50)).background(Paper.violetSoft), contentAlignment = Alignment.Center) {
            Text("▶", color = Paper.ink, fontSize = 12.sp)
        }
        Spacer(Modifier.width(10.dp))
        // Weight 1f gives the text the leftover width, so long titles are ellipsized and the 52dp
        // waveform stays at the end.
        Column(Modifier.weight(1f)) {
            Text(event.title, color = Paper.ink, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(timeOf(event.occurredAt), color = Paper.ink3, fontSize = 11.sp)
        }
        // MiniWave gets null until the peaks have loaded.
        MiniWave(peaks, Modifier.width(52.dp).height(20.dp))
    }
}

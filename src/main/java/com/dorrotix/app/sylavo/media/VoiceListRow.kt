/*
 * One voice recording in the media library's voice tab: a play mark, the title with day and
 * person, and a small waveform of the recording. Selected rows are tinted.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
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
import com.dorrotix.app.ui.screens.sylavo.Paper

/**
 * Selection is owned by the caller. The row only tints itself from selected and forwards clicks
 * and long clicks.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VoiceListRow(
    a: MediaAsset,
    selected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    val ctx = LocalContext.current
    // 24 peaks are enough for the 52dp-wide wave. The load runs off the main thread per row and
    // restarts when the uri changes. Until then MiniWave draws its flat placeholder.
    val peaks by produceState<FloatArray?>(null, a.uri) { value = MediaThumbs.wavPeaks(ctx, a.uri, 24) }
    // The vertical padding comes before the clip, so it leaves gaps between cards. The click
    // handler comes before the inner 12dp padding, so the whole card, padding included, responds
    // to touch.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) Paper.goldLight else Paper.card)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(34.dp).clip(RoundedCornerShape(50)).background(Paper.violetSoft), contentAlignment = Alignment.Center) {
            // The play mark changes to ✓ while the row is selected.
            Text(if (selected) "✓" else "▶", color = Paper.ink, fontSize = 12.sp)
        }
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text all the width between the mark and the waveform. A long title
        // ends in an ellipsis.
        Column(Modifier.weight(1f)) {
            Text(a.title.ifBlank { "语音" }, color = Paper.ink, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Blank parts are dropped, so a missing day or person leaves no stray separator.
            val sub = listOf(dayLabel(a.occurredAt), a.personName).filter { it.isNotBlank() }.joinToString(" · ")
            Text(sub, color = Paper.ink3, fontSize = 11.sp)
        }
        MiniWave(peaks, Modifier.width(52.dp).height(20.dp))
    }
}

/*
 * Renders one timeline event as a tappable rounded card with a fixed label, its clock time, its
 * title and an optional summary, and supplies the label and time formatting it uses. The other
 * helpers only write or read Compose state holders, so any composable reading those holders
 * recomposes after a write.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.media.MediaAsset
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.ui.screens.sylavo.Paper

/*
 * This file holds part of the LifeTimeline screen: the health event card,
 * tag and time helpers, and small state setters used by its lambdas.
 */

@Composable
private fun HealthEventCard(event: TimelineEvent, onOpen: (TimelineEvent) -> Unit) {
    // Clip comes before background so the fill takes the rounded shape, and clickable comes before
    // padding so the whole card, padding included, responds to taps and passes the same event to
    // onOpen.
    Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
        .background(Paper.card).clickable { onOpen(event) }.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("记录", color = Paper.ink3, fontSize = 11.sp)
            // The weighted spacer takes all spare width, which pushes the time to the right edge.
            Spacer(Modifier.weight(1f))
            Text(timeOf(event.occurredAt), color = Paper.ink3, fontSize = 11.sp)
        }
        Spacer(Modifier.height(6.dp))
        Text(event.title, color = Paper.ink, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        // A blank summary skips its spacer as well, so no empty gap is left under the title.
        if (event.summary.isNotBlank()) {
            Spacer(Modifier.height(2.dp))
            Text(event.summary, color = Paper.ink2, fontSize = 12.5.sp)
        }
    }
}

/**
 * Any type without its own branch falls through to the general label.
 */
private fun TagOf(t: TType) = when (t) { TType.PHOTO -> "照片"; TType.VOICE -> "语音"; TType.VIDEO -> "视频"; TType.FAMILY -> "家庭"; TType.HEALTH -> "健康"; TType.CHECKIN -> "打卡"; TType.TEXT -> "文字"; TType.MEDICINE -> "用药"; TType.DIET -> "饮食"; else -> "生活" }
/**
 * Takes epoch milliseconds and keeps only the 24-hour hours and minutes in the device's default
 * time zone, so events at 08:05 on different days show the same text. A new formatter is made on
 * each call, so no instance is shared between calls.
 */
private fun timeOf(t: Long): String = java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(java.util.Date(t))

/**
 * Writing the value notifies Compose, so readers recompose. The alternate asset setter works the
 * same way as the plain one.
 */
private fun assignLong(state: androidx.compose.runtime.MutableState<Long>, value: Long) { state.value = value }
private fun assignType(state: androidx.compose.runtime.MutableState<TType>, value: TType) { state.value = value }
private fun assignString(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
internal fun assignMediaList(state: androidx.compose.runtime.MutableState<List<MediaAsset>>, value: List<MediaAsset>) { state.value = value }
internal fun assignAsset(state: androidx.compose.runtime.MutableState<MediaAsset?>, value: MediaAsset?) { state.value = value }
internal fun assignAssetAlt(state: androidx.compose.runtime.MutableState<MediaAsset?>, value: MediaAsset?) { state.value = value }
/**
 * Reading value inside composition subscribes the caller to later changes, and a null value is
 * returned unchanged.
 */
private fun photoBitmap(value: androidx.compose.runtime.State<android.graphics.Bitmap?>): android.graphics.Bitmap? = value.value
private fun voiceSamples(value: androidx.compose.runtime.State<FloatArray?>): FloatArray? = value.value

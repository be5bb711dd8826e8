/*
 * Renders a photo timeline event as a rounded card with a cropped thumbnail above a one-line title
 * and a time label. The thumbnail loads asynchronously, keyed on the event, and clicking the card
 * hands the whole photo list plus a start position to the caller.
 */
package com.dorrotix.app.sylavo.timelineui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.media.MediaAsset
import com.dorrotix.app.sylavo.media.MediaThumbs
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.ui.screens.sylavo.Paper

// Photo event card: loads a thumbnail for the event, draws it above the event's
// title and time, and calls onPhoto with the event's index in the photo list
// when the card is clicked.
@Composable
private fun PhotoEventCard(
    event: TimelineEvent,
    photos: List<MediaAsset>,
    onPhoto: (List<MediaAsset>, Int) -> Unit,
    onOpen: (TimelineEvent) -> Unit
) {
    // Read here in composition because the produceState block runs in a coroutine where
    // composition locals cannot be read.
    val context = LocalContext.current
    // Starts as null and restarts the load only when event.id changes, so recompositions with the
    // same event reuse the loaded bitmap.
    val thumb by produceState<Bitmap?>(null, event.id) {
        value = MediaThumbs.load(context, event.sourceRecordId, 720)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Paper.card)
            .clickable {
                // Matches asset id against event id; when nothing matches, indexOfFirst gives -1,
                // which becomes 0, so the viewer opens at the first photo.
                val idx = photos.indexOfFirst { it.id == event.id }.coerceAtLeast(0)
                onPhoto(photos, idx)
            }
    ) {
        // While loading, or if the load yields null, the image is skipped and the card shows only
        // the text row.
        thumb?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = event.title,
                modifier = Modifier.fillMaxWidth().height(180.dp),
                contentScale = ContentScale.Crop
            )
        }
        Row(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight gives the title all width left after the time label, so a long title is
            // ellipsized rather than pushing the time out.
            Text(event.title, color = Paper.ink, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            Text(timeOf(event.occurredAt), color = Paper.ink3, fontSize = 11.sp)
        }
    }
}

/*
 * One photo cell of the gallery grid: the event's image decoded from its sourceRecordId, a gold
 * frame and tick while picked, and tap / long press handed back with the event (SelectOrOpen and
 * StartSelectionOrToggle decide what they do).
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.media.MediaThumbs
import com.dorrotix.app.sylavo.timeline.TimelineEvent

/**
 * Builds a square tile that loads its thumbnail through produceState and shows the soft card
 * colour until a bitmap arrives. It reports taps and long presses through the two callbacks and
 * decides nothing about them itself. The selected flag alone adds the gold border. Together with
 * selecting, it also fills the corner badge with a tick; selecting alone shows an empty
 * translucent badge. When no onLongPress is given, the default is whatever
 * GalleryPhotoTileCallback() returns. The opt-in is required because combinedClickable is an
 * experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun GalleryPhotoTile(
    ctx: Context,
    event: TimelineEvent,
    selected: Boolean,
    selecting: Boolean,
    onTap: (TimelineEvent) -> Unit,
    onLongPress: (TimelineEvent) -> Unit = GalleryPhotoTileCallback(),
) {
    // The state starts at null and restarts whenever sourceRecordId changes, so a tile that is
    // reused for another event loads again. While loading, or when load returns null, only the
    // background is visible.
    val thumb by produceState<Bitmap?>(null, event.sourceRecordId) {
        value = MediaThumbs.load(ctx, event.sourceRecordId, 360)
    }
    // Modifier order matters here. Padding comes before clip, which leaves a 2 dp gap between
    // tiles, and the clip then rounds both the background and the image. Because combinedClickable
    // comes after the padding, the touch area is the rounded inner box and not the gap.
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .padding(2.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Paper.cardSoft)
            .then(if (selected) Modifier.border(2.dp, Paper.gold, RoundedCornerShape(10.dp)) else Modifier)
            .combinedClickable(onClick = { onTap(event) }, onLongClick = { onLongPress(event) }),
    ) {
        // ContentScale.Crop fills the whole square and trims the overflow of photos that are not
        // square. The event title doubles as the image's accessibility description.
        thumb?.let { Image(it.asImageBitmap(), event.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
        // The badge appears only in selection mode. It is gold with a tick when selected and
        // otherwise a white circle at 70% opacity. RoundedCornerShape(50) is 50 percent, which
        // makes it a circle.
        if (selecting) {
            Box(
                Modifier.align(Alignment.TopEnd).padding(6.dp).size(20.dp).clip(RoundedCornerShape(50))
                    .background(if (selected) Paper.gold else Color.White.copy(alpha = 0.7f)),
                contentAlignment = Alignment.Center,
            ) { if (selected) Text("✓", color = Paper.ink, fontSize = 12.sp) }
        }
    }
}

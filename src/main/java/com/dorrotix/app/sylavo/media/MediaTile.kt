/*
 * One cell of the media grid: the decoded thumbnail (photo, or a video's frame with a play mark),
 * a tick while picked, and taps / long presses handed to the page. The tile reports its bounds in
 * the window so the photo viewer can open from it.
 */
package com.dorrotix.app.sylavo.media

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
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.screens.sylavo.Paper

/**
 * Keeps no selection state of its own: picked and selecting come from the caller, and taps and
 * long presses are passed on unchanged. onRect runs after each layout pass that places the tile,
 * so the caller gets fresh window bounds as the grid scrolls or resizes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MediaTile(
    asset: MediaAsset,
    picked: Boolean,
    selecting: Boolean,
    onRect: (Rect) -> Unit,
    onOpen: () -> Unit,
    onLongPress: () -> Unit,
) {
    val ctx = LocalContext.current
    // Starts as null, so only the card colour shows until decoding ends. A new uri restarts the
    // load, but the state is not reset, so the previous bitmap stays until the new result arrives.
    // At 360, a 4000×3000 photo decodes with inSampleSize 8 to 500×375.
    val thumb by produceState<Bitmap?>(null, asset.uri) { value = MediaThumbs.load(ctx, asset.uri, 360) }
    // The order of the modifiers matters. The padding comes before the clip, so the 2dp gap lies
    // outside the rounded card. The clip comes before the background and the children, so both get
    // rounded corners. The click handler comes last, so its ripple stays inside the rounded shape.
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .padding(2.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Paper.cardSoft)
            .then(if (picked) Modifier.border(2.dp, Paper.gold, RoundedCornerShape(10.dp)) else Modifier)
            .onGloballyPositioned { onRect(it.boundsInWindow()) }
            .combinedClickable(onClick = onOpen, onLongClick = onLongPress),
    ) {
        thumb?.let {
            // Crop fills the square and trims the longer side of a non-square thumbnail. Nothing
            // is drawn while the bitmap is null, whether it is still loading or failed to load.
            Image(it.asImageBitmap(), asset.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // This child is drawn after the image, so the play mark sits on top of the frame.
        if (asset.kind == MediaKind.VIDEO) {
            Box(
                Modifier.align(Alignment.Center).size(30.dp).clip(RoundedCornerShape(50))
                    .background(Color.Black.copy(alpha = 0.45f)),
                contentAlignment = Alignment.Center,
            ) { Text("▶", color = Color.White, fontSize = 12.sp) }
        }
        // The tick circle shows only in selection mode. It is white and empty when not picked, and
        // gold with ✓ when picked.
        if (selecting) {
            Box(
                Modifier.align(Alignment.TopEnd).padding(6.dp).size(20.dp).clip(RoundedCornerShape(50))
                    .background(if (picked) Paper.gold else Color.White.copy(alpha = 0.7f)),
                contentAlignment = Alignment.Center,
            ) { if (picked) Text("✓", color = Paper.ink, fontSize = 12.sp) }
        }
    }
}

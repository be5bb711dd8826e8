/*
 * Full-screen video page: plays the asset's file in a VideoView with the system media controls,
 * shows its title and day, closes on the × or the back key, and "去看看" hands the asset id to
 * onOpenEvent. The VideoView is stopped when the page leaves (VideoPlayerDisposable).
 */
package com.dorrotix.app.sylavo.media

import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import java.io.File

/** A content:// or file:// address as it is; a plain path as a file Uri. */
internal fun mediaUri(uri: String): Uri =
    Uri.parse(uri).takeIf { it.scheme != null } ?: Uri.fromFile(File(uri))

/**
 * Keeps the playing view in vvState so that the effect keyed on asset.id can reach the same
 * VideoView the factory made.
 */
@Composable
fun VideoPlayerPage(
    asset: MediaAsset,
    onClose: () -> Unit,
    onOpenEvent: (String) -> Unit = VideoPlayerPageStringHandler,
) {
    BackHandler(onBack = onClose)
    // Stays null until the AndroidView factory has run and stored its VideoView here.
    val vvState: MutableState<VideoView?> = remember { mutableStateOf(null) }
    DisposableEffect(asset.id) { VideoPlayerDisposable(this, vvState) }
    Box(Modifier.fillMaxSize().background(Color.Black).clickable(enabled = false) {}) {
        // The factory runs once for this AndroidView, so the controller, the URI and the listener
        // are set only when the view is first created.
        AndroidView(
            factory = { ctx ->
                VideoView(ctx).apply {
                    // The controller is anchored to the VideoView itself, so the system controls
                    // appear over the video.
                    setMediaController(MediaController(ctx).also { it.setAnchorView(this) })
                    setVideoURI(mediaUri(asset.uri))
                    // Playback starts as soon as the stream is prepared, without a tap.
                    setOnPreparedListener { it.start() }
                    vvState.value = this
                }
            },
            modifier = Modifier.align(Alignment.Center).fillMaxWidth(),
        )
        // This row comes after the AndroidView in the Box, so the bar is drawn over the video.
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "×", color = Color.White, fontSize = 26.sp,
                modifier = Modifier.clickable(onClick = onClose).padding(8.dp),
            )
            // weight(1f) gives the title column all the width between × and the button. The title
            // is cut to a single line.
            Column(Modifier.weight(1f).padding(start = 8.dp)) {
                Text(asset.title, color = Color.White, fontSize = 16.sp, maxLines = 1)
                Text(dayLabel(asset.occurredAt), color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
            }
            // Only the asset id is passed on. The page does not close itself here.
            Text(
                "去看看", color = Color.White, fontSize = 13.sp,
                modifier = Modifier.clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.18f))
                    .clickable { onOpenEvent(asset.id) }.padding(horizontal = 14.dp, vertical = 6.dp),
            )
        }
    }
}

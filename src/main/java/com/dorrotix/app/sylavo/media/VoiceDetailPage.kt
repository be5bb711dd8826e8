/*
 * Full-screen page of one voice recording: plays it with a MediaPlayer (play / pause), shows the
 * position and length, seeks on a tap along the bar (VoiceDetailSeekHandler), draws the
 * recording's waveform, and "去看看" hands the asset id to onOpenEvent. The player is stopped and
 * released when the page leaves (VoiceDetailDisposable).
 */
package com.dorrotix.app.sylavo.media

import android.media.MediaPlayer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.screens.sylavo.Paper
import kotlinx.coroutines.delay

/**
 * Splits milliseconds into whole minutes and seconds within the minute, and drops the remainder.
 * For example, 125400 gives "2:05" and 3725000 gives "62:05". Minutes never wrap into hours.
 */
private fun mmss(ms: Int): String = "%d:%02d".format(ms / 60000, ms / 1000 % 60)

/**
 * The player, duration, position, playing and failed states are all remembered here. They are
 * shared by the setup effect, the polling loop, the seek handler and the play button, so each of
 * them sees the same values.
 */
@Composable
fun VoiceDetailPage(
    asset: MediaAsset,
    onClose: () -> Unit,
    onOpenEvent: (String) -> Unit = VoiceDetailPageStringHandler,
) {
    BackHandler(onBack = onClose)
    val ctx = LocalContext.current
    // Set only after prepare() succeeds. If setup fails it stays null, and the play button then
    // does nothing.
    val mpState: MutableState<MediaPlayer?> = remember { mutableStateOf(null) }
    val durationState = remember { mutableStateOf(0) }
    val positionState = remember { mutableStateOf(0) }
    val playing = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    // 48 peaks for the full-width waveform. This is twice the count a list row asks for.
    val peaks by produceState<FloatArray?>(null, asset.uri) { value = MediaThumbs.wavPeaks(ctx, asset.uri, 48) }

    // Keyed on asset.id, so each asset gets its own player. prepare() is synchronous and runs
    // while the effect starts. If it throws, failed is set and mpState is left null. The player is
    // still handed to VoiceDetailDisposable.
    DisposableEffect(asset.id) {
        val player = MediaPlayer()
        runCatching {
            player.setDataSource(ctx, mediaUri(asset.uri))
            player.prepare()
            // On completion the position jumps to the duration, so the bar shows full. The next
            // play tap then sees position >= duration and rewinds to the start.
            player.setOnCompletionListener { playing.value = false; positionState.value = durationState.value }
            // A negative duration is stored as 0. The bar fraction then stays 0, and both labels
            // read 0:00.
            durationState.value = player.duration.coerceAtLeast(0)
            mpState.value = player
        }.onFailure { failed.value = true }
        VoiceDetailDisposable(this, player, mpState)
    }
    // Follows the player's position while it plays.
    LaunchedEffect(playing.value) {
        // The effect restarts each time playing changes. The loop ends on pause or completion and
        // polls the position every 200 ms while playing.
        while (playing.value) {
            mpState.value?.let { positionState.value = it.currentPosition }
            delay(200)
        }
    }

    Column(
        Modifier.fillMaxSize().background(Paper.bg).clickable(enabled = false) {}.statusBarsPadding().padding(20.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("×", color = Paper.ink, fontSize = 26.sp, modifier = Modifier.clickable(onClick = onClose).padding(8.dp))
            Spacer(Modifier.weight(1f))
            Text(
                "去看看", color = Paper.ink, fontSize = 13.sp,
                modifier = Modifier.clip(RoundedCornerShape(50)).background(Paper.card)
                    .clickable { onOpenEvent(asset.id) }.padding(horizontal = 14.dp, vertical = 6.dp),
            )
        }
        Spacer(Modifier.height(24.dp))
        // A blank title is shown as "语音".
        Text(asset.title.ifBlank { "语音" }, color = Paper.ink, fontSize = Paper.section, fontWeight = FontWeight.SemiBold)
        // Blank parts are dropped, so no " · " is left dangling. If both parts are blank, the line
        // is empty.
        Text(
            listOf(dayLabel(asset.occurredAt), asset.personName).filter { it.isNotBlank() }.joinToString(" · "),
            color = Paper.ink3, fontSize = Paper.caption,
        )
        if (asset.summary.isNotBlank()) {
            Spacer(Modifier.height(12.dp))
            Text(asset.summary, color = Paper.ink2, fontSize = Paper.body)
        }
        Spacer(Modifier.height(32.dp))
        MiniWave(peaks, Modifier.fillMaxWidth().height(56.dp))
        Spacer(Modifier.height(16.dp))
        // Tap along the bar to seek.
        Box(
            Modifier.fillMaxWidth().height(18.dp).pointerInput(asset.id) {
                // Keyed on asset.id, so the tap handler is built once per asset. It receives the
                // state holders themselves, not their values, so every tap reads the current
                // duration and player.
                detectTapGestures(onTap = VoiceDetailSeekHandler(this, durationState, mpState, positionState))
            },
            contentAlignment = Alignment.CenterStart,
        ) {
            Box(Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)).background(Paper.lineStrong))
            // For example, 30000 of 120000 ms gives 0.25. A zero duration gives 0 rather than a
            // division by zero.
            val frac = if (durationState.value > 0) positionState.value.toFloat() / durationState.value else 0f
            // Drawn over the grey track. The clamp keeps the width fraction within 0..1.
            Box(Modifier.fillMaxWidth(frac.coerceIn(0f, 1f)).height(4.dp).clip(RoundedCornerShape(2.dp)).background(Paper.violet))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(mmss(positionState.value), color = Paper.ink3, fontSize = Paper.hud)
            Text(mmss(durationState.value), color = Paper.ink3, fontSize = Paper.hud)
        }
        Spacer(Modifier.height(24.dp))
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // When setup failed, the message replaces the play button.
            if (failed.value) {
                Text("录音无法播放", color = Paper.danger, fontSize = Paper.body)
            } else {
                Box(
                    Modifier.size(64.dp).clip(RoundedCornerShape(50)).background(Paper.ink).clickable {
                        // Taps before a successful prepare() are ignored.
                        val mp = mpState.value ?: return@clickable
                        if (playing.value) {
                            mp.pause(); playing.value = false
                        } else {
                            // After completion, the position equals the duration, so playback
                            // restarts from 0 instead of calling start() at the end.
                            if (positionState.value >= durationState.value) { mp.seekTo(0); positionState.value = 0 }
                            mp.start(); playing.value = true
                        }
                    },
                    contentAlignment = Alignment.Center,
                ) { Text(if (playing.value) "❚❚" else "▶", color = Paper.bg, fontSize = 20.sp) }
            }
        }
    }
}

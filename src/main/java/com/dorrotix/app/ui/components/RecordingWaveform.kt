/*
 * Draws a five-bar recording meter whose heights follow a smoothed envelope of the microphone
 * level from XiaoshunPresence. One effect decides, after a grace period, whether to use a
 * synthetic level instead. A second effect runs a per-frame loop that eases the shared level state
 * toward that target. The Canvas reads the state on every draw, and both effects restart whenever
 * listening changes.
 */
package com.dorrotix.app.ui.components

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppMotion
import kotlinx.coroutines.delay
import kotlin.math.sin
import kotlin.ranges.coerceIn

/**
 * 录音包络波形：五根圆角竖条随麦克风电平起伏。
 *
 * - 驱动来自 XiaoshunPresence.micLevel。
 * - listening 一变即重启动画；停止时电平缓落到 0。
 * - 正在听但 500ms 内仍未收到任何真实 RMS 样本时，改用假波形。
 */
@Composable
fun RecordingWaveform(
    listening: Boolean,
    color: Color,
    modifier: Modifier = Modifier,
) {
    val realLevel by XiaoshunPresence.micLevel.collectAsState()
    // 每帧 withFrameNanos 回调里读到的都是最新电平，不必重启 LaunchedEffect
    val realLevelState = rememberUpdatedState(realLevel)

    // 垫底判定：开始听后给 500ms 宽限期，期间若 lastRmsAtMs 仍为 0 就走假波形
    var useFake by remember { mutableStateOf(false) }
    LaunchedEffect(listening) {
        // Cleared first on every change, so a new session always starts on real data and stopping
        // drops the synthetic level.
        useFake = false
        if (!listening) return@LaunchedEffect
        delay(500L)
        useFake = XiaoshunPresence.lastRmsAtMs == 0L
    }

    val level = remember { mutableFloatStateOf(0f) }
    LaunchedEffect(listening) {
        // 收起：240ms 缓落到 0
        if (!listening) {
            animate(level.floatValue, 0f, animationSpec = tween(240, easing = AppMotion.standardEase)) { v, _ ->
                level.floatValue = v
            }
            return@LaunchedEffect
        }
        var t = 0f
        // The first frame only records a baseline time, so the first dt is measured between real
        // frames.
        var last = withFrameNanos { it }
        while (true) {
            withFrameNanos { now ->
                val dt = ((now - last) / 1_000_000_000f).coerceIn(0f, 0.05f)
                last = now
                t += dt
                val target = if (useFake) fakeLevel(t) else realLevelState.value
                // 包络跟踪：上升快、回落慢的指数平滑
                val k = 1f - kotlin.math.exp(-dt * (if (target > level.floatValue) 22f else 10f))
                level.floatValue += (target - level.floatValue) * k
            }
        }
    }

    Canvas(modifier) {
        val lvl = level.floatValue.coerceIn(0f, 1f)
        val bars = floatArrayOf(0.50f, 0.80f, 1.00f, 0.70f, 0.44f)
        val gap = 2.dp.toPx()
        val bw = 2.5.dp.toPx()
        val total = bars.size * bw + gap * (bars.size - 1)
        // The bars take 5 × 2.5 dp plus 4 × 2 dp, or 20.5 dp, centred horizontally.
        var x = (size.width - total) / 2f
        val cy = size.height / 2f
        val minH = size.height * 0.08f
        bars.forEach { base ->
            val h = minH + (size.height - minH) * base * lvl
            drawRoundRect(
                color = color,
                topLeft = Offset(x, cy - h / 2f),
                size = Size(bw, h),
                cornerRadius = CornerRadius(bw / 2f, bw / 2f),
            )
            x += bw + gap
        }
    }
}

private fun fakeLevel(t: Float): Float {
    // breathe lies in [0, 1] and shimmer in [0.55, 1], so the result stays within [0.18, 0.90].
    val breathe = (1f + sin(t * 2.4f)) * 0.5f
    val shimmer = 0.55f + 0.45f * ((1f + sin(t * 6.1f + 1.7f)) * 0.5f)
    return (0.18f + 0.72f * breathe * shimmer).coerceIn(0f, 1f)
}

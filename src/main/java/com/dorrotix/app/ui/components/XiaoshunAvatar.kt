/*
 * Draws an animated character portrait from PNG assets. The frame for the given state and a shared
 * blink frame are each loaded off the main thread, and only the glow is drawn until the state's
 * frame arrives. One infinite transition drives a slight breathing scale and a pulsing glow alpha.
 * A keyed coroutine toggles a flag that swaps in the blink frame. Motion needs both the animate
 * argument and a false rememberReduceMotion().
 */
package com.dorrotix.app.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.random.Random

// 在 IO 线程加载图片，加载完成前为 null
@Composable
private fun rememberXiaoshunBitmap(file: String): ImageBitmap? {
    val ctx = LocalContext.current
    // The producer is keyed on file, so a different file restarts the load.
    val state = produceState<ImageBitmap?>(initialValue = null, file) {
        value = withContext(Dispatchers.IO) { XiaoshunAssets.load(ctx, file) }
    }
    return state.value
}

/**
 * 小顺立绘：用完整 PNG。
 *  - 呼吸：整体微幅缩放
 *  - 眨眼：随机间隔短暂切到 exp_r1c4 闭眼帧
 *  - 背景：叠一层光晕，动效开启时更亮
 */
@Composable
fun XiaoshunAvatar(
    state: XiaoshunState,
    size: Dp,
    modifier: Modifier = Modifier,
    animate: Boolean = XiaoshunMotion.enabled(LocalContext.current),
) {
    val motion = animate && !rememberReduceMotion()
    val bitmap = rememberXiaoshunBitmap(XiaoshunAssets.fileFor(state))
    val blink = rememberXiaoshunBitmap("exp_r1c4.png")
    // Blinking needs motion, a state that XiaoshunAssets accepts for blinking, and an already
    // loaded blink frame. It stays false until that frame loads.
    val supportsBlink = motion && XiaoshunAssets.supportsBlink(state) && blink != null

    val inf = rememberInfiniteTransition(label = "xiaoshun")
    // With motion off, the target equals the initial value, so the scale stays 1 while the
    // transition still runs. With motion on, Reverse gives 1.0 → 1.018 → 1.0 over 3.4 s.
    val breath by inf.animateFloat(
        initialValue = 1f,
        targetValue = if (motion) 1.018f else 1f,
        animationSpec = infiniteRepeatable(
            tween(1700, easing = FastOutSlowInEasing),
            RepeatMode.Reverse,
        ),
        label = "breath",
    )
    // The glow alpha runs 0.22–0.55 with motion and 0.22–0.32 without, so the halo still pulses
    // faintly when motion is off.
    val lightGlow by inf.animateFloat(
        initialValue = 0.22f,
        targetValue = if (motion) 0.55f else 0.32f,
        animationSpec = infiniteRepeatable(
            tween(2200, easing = FastOutSlowInEasing),
            RepeatMode.Reverse,
        ),
        label = "glow",
    )

    var blinking by remember { mutableStateOf(false) }
    // Keyed on state and supportsBlink, so either change cancels the loop and restarts it. The
    // early reset clears a blink that was cut off between its two delays, so the closed-eye frame
    // cannot stick.
    LaunchedEffect(state, supportsBlink) {
        if (!supportsBlink) {
            blinking = false
            return@LaunchedEffect
        }
        while (true) {
            // The upper bound of nextLong is exclusive, so each wait is 4000–7000 ms, followed by
            // 160 ms with the eyes closed.
            kotlinx.coroutines.delay(Random.nextLong(4000, 7001))
            blinking = true
            kotlinx.coroutines.delay(160)
            blinking = false
        }
    }

    // supportsBlink is checked again because it can turn false in a recomposition before the
    // restarted effect has reset blinking.
    val shown = if (blinking && supportsBlink && blink != null) blink else bitmap

    Box(modifier = modifier.size(size)) {
        // 光晕底色
        Canvas(Modifier.matchParentSize()) {
            val w = this.size.width
            val h = this.size.height
            // For a 200×200 box, the wide halo has radius 124 and is centred at y=120. The tight
            // one has radius 52 and is centred at y=84. At a peak lightGlow of 0.55, their alphas
            // are about 0.30 and 0.39.
            val cy = h * 0.42f
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF72DFDF).copy(alpha = lightGlow * 0.55f),
                        Color.Transparent,
                    ),
                    center = Offset(w / 2f, h * 0.6f),
                    radius = min(w, h) * 0.62f,
                ),
                radius = min(w, h) * 0.62f,
                center = Offset(w / 2f, h * 0.6f),
            )
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF72DFDF).copy(alpha = lightGlow * 0.7f),
                        Color.Transparent,
                    ),
                    center = Offset(w / 2f, cy),
                    radius = min(w, h) * 0.26f,
                ),
                radius = min(w, h) * 0.26f,
                center = Offset(w / 2f, cy),
            )
        }
        if (shown != null) {
            Image(
                bitmap = shown,
                contentDescription = "小顺",
                contentScale = ContentScale.Fit,
                filterQuality = FilterQuality.High,
                modifier = Modifier
                    .matchParentSize()
                    .graphicsLayer { scaleX = breath; scaleY = breath },
            )
        }
    }
}

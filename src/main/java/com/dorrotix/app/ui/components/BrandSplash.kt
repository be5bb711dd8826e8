/*
 * Draws a splash screen on a warm paper background. PaperAmbience paints a diagonal gradient with
 * two slowly drifting radial glows. YearRings draws three concentric gold arcs whose sweeps grow
 * with one progress value, plus a short highlight arc at a given angle. SplashMark pairs full
 * rings with a spinning highlight and a breathing logo. SplashOverlay loads the logo on the IO
 * dispatcher, waits up to 1100 ms for it, and runs launchSplashAnimations on its shared Animatables. It
 * then fades the whole screen out and calls onFinished.
 */
package com.dorrotix.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

// ============ 颜色 ============
private val PAPER_TOP = Color(0xFFFCF6EE)
/**
 * Three stops of the paper gradient, which runs diagonally from near the top-left to near the
 * bottom-right.
 */
private val PAPER_MID = Color(0xFFF7F1E8)
private val PAPER_BOTTOM = Color(0xFFF4ECE2)
/**
 * The base gold is used, at reduced alpha, for the three rings and the divider line; the light
 * gold is used only for the highlight arc.
 */
private val RING_GOLD = Color(0xFFE8B96A)
private val RING_GOLD_LIGHT = Color(0xFFF3D6A6)

/**
 * Ink colours for the title and the subtitle.
 */
private val SPLASH_INK = Color(0xFF2B2521)
private val SPLASH_INK_3 = Color(0xFF75685D)

/**
 * Draws a clockwise round-capped arc that starts at twelve o'clock (-90°) on a circle of the given
 * radius around center.
 */
private fun DrawScope.drawRing(
    center: Offset,
    radius: Float,
    sweep: Float,
    alpha: Float,
    stroke: Float
) {
    // Sweeps of half a degree or less draw nothing, so a ring that has barely started does not
    // appear as a lone round-cap dot.
    if (sweep <= 0.5f) return
    drawArc(
        color = RING_GOLD.copy(alpha = alpha),
        startAngle = -90f,
        sweepAngle = sweep,
        useCenter = false,
        topLeft = Offset(center.x - radius, center.y - radius),
        size = Size(radius * 2f, radius * 2f),
        style = Stroke(width = stroke, cap = StrokeCap.Round)
    )
}

/**
 * intensity scales only the glow alphas; at 1 the light glow peaks at 0.52 alpha and the violet
 * glow at 0.26.
 */
@Composable
fun PaperAmbience(
    modifier: Modifier = Modifier,
    intensity: Float = 1f
) {
    // The two drift values have different periods, 34 s and 46 s for a full reverse cycle, so
    // their combined position repeats only every 782 s.
    val drift = rememberInfiniteTransition(label = "paperAmbience")
    val ambientA by drift.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(17000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "ambA"
    )
    val ambientB by drift.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(23000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "ambB"
    )
    Canvas(modifier) {
        drawRect(
            Brush.linearGradient(
                colors = listOf(PAPER_TOP, PAPER_MID, PAPER_BOTTOM),
                start = Offset(size.width * 0.15f, 0f),
                end = Offset(size.width * 0.85f, size.height)
            )
        )
        // The light glow has a radius of 70% of the width. Its centre drifts from 0.76w to 0.81w
        // and from 0.05h to 0.09h; on a 400 px wide canvas the radius is 280 px and x moves from
        // 304 to 324.
        val lightRadius = size.width * 0.70f
        val lightCenter = Offset(
            size.width * (0.76f + ambientA * 0.05f),
            size.height * (0.05f + ambientB * 0.04f)
        )
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    Color(0xFFFFE0BE).copy(alpha = intensity * 0.52f),
                    Color.Transparent
                ),
                center = lightCenter,
                radius = lightRadius
            ),
            center = lightCenter,
            radius = lightRadius
        )
        // The second glow sits near the left edge, moving left as ambientB rises and down as
        // ambientA rises. The brush radius equals the circle radius, so the colour fades to
        // transparent exactly at the circle's edge.
        val warmRadius = size.width * 0.62f
        val warmCenter = Offset(
            size.width * (0.08f - ambientB * 0.04f),
            size.height * (0.60f + ambientA * 0.06f)
        )
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    Color(0xFFE3D6F5).copy(alpha = intensity * 0.26f),
                    Color.Transparent
                ),
                center = warmCenter,
                radius = warmRadius
            ),
            center = warmCenter,
            radius = warmRadius
        )
    }
}

/**
 * 三层年轮进度环 + 外层金色流光弧。
 */
@Composable
fun YearRings(
    modifier: Modifier = Modifier,
    progress: Float = 1f,
    rotationDeg: Float = 0f,
    accentAlpha: Float = 1f
) {
    Canvas(modifier) {
        val cx = size.width / 2f
        val cy = size.height / 2f
        // Using half the shorter side keeps all rings inside a canvas that is not square.
        val r = min(size.width, size.height) / 2f
        // The stroke is 1.3% of the radius, with a floor of 1 px; a 464 px canvas gives r = 232
        // and a stroke of about 3 px.
        val stroke = (r * 0.013f).coerceAtLeast(1f)
        // The inner rings start late but finish together: p1 starts after progress 0.16 and p2
        // after 0.34, and both reach 1 at progress 1. At progress 0.5 the sweeps are 180°, about
        // 146° and about 87°.
        val p1 = ((progress - 0.16f) / 0.84f).coerceIn(0f, 1f)
        val p2 = ((progress - 0.34f) / 0.66f).coerceIn(0f, 1f)
        // The outer radius is inset by one stroke width, so even the 1.9× highlight stroke, which
        // extends 0.95 stroke beyond its path, stays inside the canvas.
        val outerR = r - stroke
        val midR = r * 0.78f
        val innerR = r * 0.56f

        drawRing(Offset(cx, cy), outerR, 360f * progress, 0.50f * accentAlpha, stroke)
        drawRing(Offset(cx, cy), midR, 360f * p1, 0.26f * accentAlpha, stroke * 0.78f)
        drawRing(Offset(cx, cy), innerR, 360f * p2, 0.15f * accentAlpha, stroke * 0.66f)
        // The highlight is always 38° long and drawn at full progress-independent length on the
        // outer radius, starting at rotationDeg.
        drawArc(
            color = RING_GOLD_LIGHT.copy(alpha = 0.92f * accentAlpha),
            startAngle = rotationDeg,
            sweepAngle = 38f,
            useCenter = false,
            topLeft = Offset(cx - outerR, cy - outerR),
            size = Size(outerR * 2f, outerR * 2f),
            style = Stroke(width = stroke * 1.9f, cap = StrokeCap.Round)
        )
    }
}

@Composable
fun SplashMark(
    size: Dp,
    modifier: Modifier = Modifier,
    spinPeriodMs: Long = 26000L
) {
    val logo = rememberXiaoshunLogo()
    val drift = rememberInfiniteTransition(label = "splashMark")
    // Each spin period is one full turn. Restart jumps from 360° back to 0°, which is the same
    // angle, so the spin looks continuous.
    val markRotation by drift.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(spinPeriodMs.toInt(), easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "markRot"
    )
    // The logo scales between 1 and 1.035 over 3.4 s in each direction.
    val breathing by drift.animateFloat(
        initialValue = 1f,
        targetValue = 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(3400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "markBreath"
    )
    Box(
        modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        // Progress is fixed at 1, so all rings are full and only the highlight moves.
        YearRings(
            Modifier.fillMaxSize(),
            progress = 1f,
            rotationDeg = markRotation
        )
        // When the logo is null, only the rings are drawn.
        if (logo != null) {
            Image(
                bitmap = logo,
                contentDescription = "小顺",
                modifier = Modifier
                    .fillMaxSize(0.50f)
                    .graphicsLayer {
                        // Scaling in graphicsLayer changes only drawing, not layout, so the logo
                        // keeps its half-size slot.
                        scaleX = breathing
                        scaleY = breathing
                    },
                contentScale = ContentScale.Fit
            )
        }
    }
}

// ============ 完整开屏序列 ============

/**
 * 全屏开屏。等待标志加载并播放入场序列后整屏淡出，再回调 [onFinished]。
 */
@Composable
fun SplashOverlay(
    modifier: Modifier = Modifier,
    onFinished: () -> Unit
) {
    val context = LocalContext.current
    // The logo starts as null. With no keys, produceState loads it once while this composable
    // stays in composition.
    val logo by produceState<ImageBitmap?>(initialValue = null) {
        value = withContext(Dispatchers.IO) {
            loadSplashLogoBitmap(
                context = context
            )
        }
    }
    // Every cue value starts at 0 (hidden or not yet grown) except exit, which starts at 1 (fully
    // visible).
    val ring = remember { Animatable(0f) }       // 0→1 年轮生长
    val markA = remember { Animatable(0f) }      // 标志透明度
    val titleA = remember { Animatable(0f) }     // 标题透明度
    val titleSp = remember { Animatable(0f) }    // 0→1 字距收紧
    val lineW = remember { Animatable(0f) }      // 0→1 金线拉伸
    val subA = remember { Animatable(0f) }
    val exit = remember { Animatable(1f) }
    val rotation = remember { Animatable(0f) }

    // This effect runs once in a fixed order: wait for the logo, play the cues or a short pause,
    // fade out, then call onFinished.
    LaunchedEffect(Unit) {
        // 最多等待 1100ms 让标志加载完成
        withTimeoutOrNull(1100L) { snapshotFlow { logo }.first { it != null } }

        // The cue sequence runs only if the logo arrived and the rings have not begun. Otherwise
        // the screen waits 260 ms and fades out.
        if (logo != null && ring.value == 0f) {
            // coroutineScope returns only after every coroutine started in its block has finished,
            // so the 430 ms hold begins after the cues end.
            coroutineScope {
                launchSplashAnimations(
                    rotation,
                    ring,
                    markA,
                    titleA,
                    titleSp,
                    lineW,
                    subA
                )
            }
            delay(430)
        } else delay(260)

        // 整屏淡出
        exit.animateTo(0f, tween(360, easing = FastOutSlowInEasing))
        // If the composable leaves composition before this line, the effect is cancelled and
        // onFinished is not called.
        onFinished()
    }

    // The exit alpha is applied to one layer over the whole tree, including the background, so
    // everything fades together.
    Box(modifier.fillMaxSize().graphicsLayer { alpha = exit.value }.background(PAPER_MID),
        contentAlignment = Alignment.Center) {
        PaperAmbience(Modifier.fillMaxSize())
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.size(232.dp), contentAlignment = Alignment.Center) {
                // Each unit of rotation turns the highlight 160°; at 0 it starts at twelve
                // o'clock, and at 1 it would start at 70°.
                YearRings(
                    modifier = Modifier.fillMaxSize(),
                    progress = ring.value,
                    rotationDeg = -90f + rotation.value * 160f
                )
                // A delegated property cannot be smart-cast, so the value is asserted non-null
                // again after the check.
                if (logo != null) {
                    Image(
                        bitmap = logo!!,
                        contentDescription = "小顺",
                        modifier = Modifier
                            .fillMaxSize(0.48f)
                            .graphicsLayer {
                                alpha = markA.value
                                // The mark grows from 94% to full size as it fades in; at half
                                // alpha it is at 97%.
                                val glow = 0.94f + markA.value * 0.06f
                                scaleX = glow
                                scaleY = glow
                            },
                        contentScale = ContentScale.Fit
                    )
                }
            }

            Spacer(Modifier.height(26.dp))

            Text(
                text = "小顺",
                modifier = Modifier.graphicsLayer { alpha = titleA.value },
                color = SPLASH_INK,
                fontSize = 30.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = (18f - 12f * titleSp.value).sp // 18sp → 6sp 收紧
            )

            Spacer(Modifier.height(12.dp))

            // The gold line grows from 0 to 52 dp wide; at lineW 0.25 it is 13 dp.
            Box(
                Modifier
                    .width((52f * lineW.value).dp)
                    .height(1.dp)
                    .background(RING_GOLD.copy(alpha = 0.9f))
            )

            Spacer(Modifier.height(12.dp))

            // Only the subtitle's alpha animates; its letter spacing stays fixed.
            Text(
                text = "生命时间轴",
                modifier = Modifier.graphicsLayer { alpha = subA.value },
                color = SPLASH_INK_3,
                fontSize = 15.sp,
                letterSpacing = 3.2.sp
            )
        }
    }
}

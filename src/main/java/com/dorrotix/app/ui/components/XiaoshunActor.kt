/*
 * Turns one frame-driven millisecond clock into per-state pose values for an animated character.
 * rememberXiaoshunActor advances the clock, zeroes a since-change timer on each new state, and
 * returns a frame of lambdas that read both clocks when called, so callers sampling them while
 * drawing see motion without a rebuilt frame. The private helpers shape the blink, gaze and nod
 * envelopes, and XiaoshunThinkingDots draws the frame's dots phase.
 */
package com.dorrotix.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/**
 * Driven by a single monotonic ms clock; reduce-motion collapses to the neutral pose.
 */
data class XiaoshunActorFrame(
    /** Vertical bob, px (negative = up). */
    val bob: () -> Float,
    val scale: () -> Float,
    /** scaleY — differs from scale in Idle to show eyelid blinks. */
    val scaleY: () -> Float,
    /** Rotation, degrees. */
    val tilt: () -> Float,
    /** Horizontal look offset. */
    val gazeX: () -> Float,
    /** Eyelid blink 0..1 (Idle only). */
    val blink: () -> Float,
    /** Thinking-dot phase 0..1 (Think only). */
    val dots: () -> Float,
)

/** The actor's four poses; ChatHomeScreen picks one from the presence state. */
enum class XiaoshunActorState { Idle, Listen, Think, Happy }

/**
 * Repeats every 3000 ms and blinks only between 1800 and 2260 ms: it ramps to 1 over the first
 * 30%, holds until 56%, then eases back. Example: t = 1869 gives x = 0.15, which returns 0.5.
 */
private fun blinkAt(t: Float): Float {
    val u = t % 3000f
    if (u < 1800f || u > 2260f) return 0f
    val x = (u - 1800f) / 460f
    return when {
        x < 0.30f -> (x / 0.30f).coerceIn(0f, 1f)
        x < 0.56f -> 1f
        else -> (1f - (x - 0.56f) / 0.44f).coerceIn(0f, 1f)
    }
}

/**
 * Once per 15000 ms, from 12600 ms the glance ramps out over 700 ms, holds until 1400 ms and
 * returns by 2000 ms; past that, x clamps to 1, which yields 0. Peak offset is 1.6.
 */
private fun gazeXAt(t: Float): Float {
    val u = t % 15000f
    if (u < 12600f) return 0f
    val x = ((u - 12600f) / 2000f).coerceIn(0f, 1f)
    val a = if (x < 0.35f) x / 0.35f else if (x < 0.70f) 1f else 1f - (x - 0.70f) / 0.30f
    return a * 1.6f
}

/**
 * Uses the same envelope as gazeXAt with a 0.9 degree peak, so rotation follows the glance.
 */
private fun gazeRotAt(t: Float): Float {
    val u = t % 15000f
    if (u < 12600f) return 0f
    val x = ((u - 12600f) / 2000f).coerceIn(0f, 1f)
    val a = if (x < 0.35f) x / 0.35f else if (x < 0.70f) 1f else 1f - (x - 0.70f) / 0.30f
    return a * 0.9f
}

/**
 * Half-sine over 420 ms, peaking at 1.05 at 210 ms and then staying at 1.
 */
private fun happyPop(since: Float): Float =
    if (since > 420f) 1f else 1f + 0.05f * sin(since / 420f * PI.toFloat())

/**
 * Runs 0 to 1 to 0 over 700 ms from the state change and peaks at 350 ms.
 */
private fun nodAt(t: Float, since: Float): Float =
    if (since > 700f) 0f else sin(since / 700f * PI.toFloat())

private fun nodRotAt(t: Float, since: Float): Float =
    if (since > 700f) 0f else sin(since / 700f * PI.toFloat()) * 3.2f

private fun micNow(mic: State<Float>): Float = mic.value.coerceIn(0f, 1f)

private val TWO_PI = (2.0 * PI).toFloat()

@Composable
fun rememberXiaoshunActor(
    state: XiaoshunActorState,
    micLevel: Float = 0f,
    reduceMotion: Boolean = false,
): XiaoshunActorFrame {
    // Advances only while the frame loop runs, so under reduce-motion it stays frozen.
    val tMs = remember { mutableFloatStateOf(0f) }
    val lastState = remember { mutableFloatStateOf(state.ordinal.toFloat()) }
    val mic = remember { mutableFloatStateOf(0f) }
    // Drives the one-shot Happy pop and nod.
    val sinceMs = remember { mutableFloatStateOf(0f) }

    LaunchedEffect(reduceMotion) {
        if (reduceMotion) return@LaunchedEffect
        // The first frame only seeds the timestamp, so the first delta spans two real frames.
        var last = withFrameNanos { it }
        while (true) {
            withFrameNanos { now ->
                val dtMs = ((now - last) / 1_000_000f).coerceIn(0f, 64f)
                last = now
                tMs.floatValue += dtMs
                sinceMs.floatValue += dtMs
            }
        }
    }

    // Zeroing sinceMs on each state change replays Happy's pop and nod from the start.
    LaunchedEffect(state) {
        lastState.floatValue = state.ordinal.toFloat()
        sinceMs.floatValue = 0f
    }

    // Kept in state so the frame's lambdas pick up new levels without being rebuilt.
    LaunchedEffect(micLevel) { mic.floatValue = micLevel.coerceIn(0f, 1f) }

    // Neutral pose (bob=0, s=1) under reduce-motion.
    return remember(state, reduceMotion) {
        // Rebuilt only when state or reduceMotion changes.
        XiaoshunActorFrame(
            bob = {
                if (reduceMotion) 0f else when (state) {
                    XiaoshunActorState.Idle -> sin(tMs.floatValue / 4000f * TWO_PI) * -2f - blinkAt(tMs.floatValue) * 2.2f
                    // Louder input lifts the body: a mic level of 1 gives -1.6, plus a ±0.8 sway.
                    XiaoshunActorState.Listen -> (-micNow(mic) * 1.6f) + sin(tMs.floatValue / 2600f * TWO_PI) * 0.8f
                    XiaoshunActorState.Think -> sin(tMs.floatValue / 3200f * TWO_PI) * 1f
                    XiaoshunActorState.Happy -> -1.6f * nodAt(tMs.floatValue, sinceMs.floatValue)
                }
            },
            scale = {
                if (reduceMotion) 1f else when (state) {
                    XiaoshunActorState.Idle -> 1f
                    XiaoshunActorState.Listen -> 1.05f + micNow(mic) * 0.015f
                    XiaoshunActorState.Think -> 1.005f
                    XiaoshunActorState.Happy -> happyPop(sinceMs.floatValue)
                }
            },
            scaleY = {
                if (reduceMotion) 1f else when (state) {
                    // A full blink squashes height by 1.6%.
                    XiaoshunActorState.Idle -> 1f - 0.016f * blinkAt(tMs.floatValue)
                    XiaoshunActorState.Listen -> 1.05f + micNow(mic) * 0.015f
                    XiaoshunActorState.Think -> 1.005f
                    XiaoshunActorState.Happy -> happyPop(sinceMs.floatValue)
                }
            },
            tilt = {
                if (reduceMotion) 0f else when (state) {
                    XiaoshunActorState.Idle -> gazeRotAt(tMs.floatValue) +
                        sin(tMs.floatValue / 5600f * TWO_PI) * 0.35f
                    XiaoshunActorState.Listen -> -2.2f
                    XiaoshunActorState.Think -> 2.0f
                    XiaoshunActorState.Happy -> nodRotAt(tMs.floatValue, sinceMs.floatValue)
                }
            },
            gazeX = {
                if (reduceMotion) 0f else when (state) {
                    XiaoshunActorState.Idle -> gazeXAt(tMs.floatValue)
                    XiaoshunActorState.Listen -> 0f
                    XiaoshunActorState.Think -> -1.4f
                    XiaoshunActorState.Happy -> 0f
                }
            },
            blink = { if (!reduceMotion && state == XiaoshunActorState.Idle) blinkAt(tMs.floatValue) else 0f },
            dots = { if (state == XiaoshunActorState.Think) (sin(tMs.floatValue / 900f * TWO_PI) + 1f) / 2f else 0f },
        )
    }
}

@Composable
fun XiaoshunThinkingDots(
    frame: XiaoshunActorFrame,
    modifier: Modifier = Modifier,
    tint: Color = Color(0xFFA8541E),
) {
    val dot = frame.dots
    Canvas(modifier = modifier.size(width = 34.dp, height = 12.dp)) {
        val radius = size.height * 0.22f
        // The width splits into thirds, with a dot centred in each.
        val gap = size.width / 3f
        for (i in 0 until 3) {
            // Each dot is shifted by 0.22 of a cycle, and its alpha spans 0.25 to 0.8. At p = 0,
            // dot 0 has alpha 0.25 and dot 1 has about 0.60.
            val p = dot()
            val phase = ((p + i * 0.22f) % 1f) * PI.toFloat()
            val a = 0.25f + 0.55f * abs(sin(phase))
            drawCircle(tint.copy(alpha = a), radius, center = Offset(gap * (i + 0.5f), size.height / 2f))
        }
    }
}

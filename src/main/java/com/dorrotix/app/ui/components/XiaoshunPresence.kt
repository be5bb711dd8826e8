/*
 * Holds a process-wide life state and a normalized microphone level as observable flows. Callers
 * commit base states through transitionTo, while celebrate shows Celebrate briefly. A main-thread
 * runnable then restores the remembered base state after 480 ms. Mic callbacks update the level
 * and a timestamp, and stopping recording zeroes both.
 */
package com.dorrotix.app.ui.components

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppMotion
import com.dorrotix.app.ui.theme.AppSpacing
import kotlin.math.sin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Global presence state.
 * Celebrate auto-reverts to the last committed base state.
 */
object XiaoshunPresence {

    /**
     * Reverts are posted to the main looper, so revertCelebrate always runs on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    private val _state = MutableStateFlow<XiaoshunLifeState>(XiaoshunLifeState.Idle)
    val state: StateFlow<XiaoshunLifeState> = _state.asStateFlow()

    /** Mic level normalized to 0..1. */
    private val _micLevel = MutableStateFlow(0f)
    val micLevel: StateFlow<Float> = _micLevel.asStateFlow()

    var lastRmsAtMs: Long = 0L
        private set

    /**
     * State restored when a celebration ends.
     */
    private var baseState: XiaoshunLifeState = XiaoshunLifeState.Idle

    /**
     * Commits a new base state; [XiaoshunLifeState.Celebrate] is routed to [celebrate].
     * Cancels any pending celebrate revert.
     */
    fun transitionTo(next: XiaoshunLifeState) {
        if (next == XiaoshunLifeState.Celebrate) {
            celebrate()
            return
        }
        baseState = next
        // Without this, an earlier pending revert could overwrite the newly committed state.
        main.removeCallbacks(revertCelebrate)
        if (_state.value != next) {
            _state.value = next
        }
    }

    fun celebrate() {
        // Repeated calls keep the pre-celebration base rather than saving Celebrate, and each call
        // restarts the 480 ms timer.
        if (_state.value != XiaoshunLifeState.Celebrate) {
            baseState = _state.value
        }
        _state.value = XiaoshunLifeState.Celebrate
        main.removeCallbacks(revertCelebrate)
        main.postDelayed(revertCelebrate, 480L)
    }

    fun onMicLevel(rmsDb: Float) {
        lastRmsAtMs = SystemClock.elapsedRealtime()
        // Maps roughly -2..10 dB onto 0..1.
        val normalized = ((rmsDb + 2f) / 12f).coerceIn(0f, 1f)
        _micLevel.value = normalized
    }

    fun onRecordingStopped() {
        lastRmsAtMs = 0L
        _micLevel.value = 0f
    }

    private val revertCelebrate = Runnable {
        if (_state.value == XiaoshunLifeState.Celebrate) {
            _state.value = baseState
        }
    }
}

/*
 * Turns a life state into a breathing scale and uses it to draw a soft radial glow, plus an
 * optional slowly turning arc, behind a Box. rememberXiaoshunBreath eases amplitude and period
 * toward the state's values over 320 ms. It advances a phase on every frame and exposes the scale
 * as derived state. XiaoshunAura reads that scale, a fading ring alpha and a rotation angle inside
 * drawBehind. When the reduce-motion flag is set, the frame loop never starts, the scale stays at
 * 1 and the ring angle stays at 0.
 */
/**
 * Continuous Xiaoshun life state, described by a breathing amplitude and period.
 */
enum class XiaoshunLifeState(val breathAmp: Float, val breathPeriodMs: Float) {
    /**
     * Amplitude is the peak rise of the scale above 1, and period is the milliseconds for one sine
     * cycle, so Idle peaks at 1.02 once every 3 s.
     */
    Idle(breathAmp = 0.02f, breathPeriodMs = 3_000f),
    Thinking(breathAmp = 0.03f, breathPeriodMs = 1_600f),
    Celebrate(breathAmp = 0.02f, breathPeriodMs = 2_400f),
    Listening(breathAmp = 0.025f, breathPeriodMs = 2_000f),
    Speaking(breathAmp = 0.03f, breathPeriodMs = 1_200f)
}

/**
 * Continuous breathing scale (around `1f`) consumed by draw lambdas. Reduce motion
 * freezes the value at `1f`; otherwise the amplitude eases through [AppMotion.standardEase]
 * when [XiaoshunLifeState] changes.
 */
@Composable
fun rememberXiaoshunBreath(state: XiaoshunLifeState): State<Float> {
    val reduceMotion = rememberReduceMotion()

    val smoothAmp by animateFloatAsState(
        targetValue = state.breathAmp,
        animationSpec = tween(320, easing = AppMotion.standardEase),
        label = "xs-breath-amp",
    )
    val smoothPeriod by animateFloatAsState(
        targetValue = state.breathPeriodMs,
        animationSpec = tween(320, easing = AppMotion.standardEase),
        label = "xs-breath-period",
    )

    // Holds the phase in radians; the modulo in the loop keeps it in [0, 2π), so the float never
    // grows without bound.
    val phase = remember { mutableFloatStateOf(0f) }

    // Reduce motion: never open the frame loop. Otherwise tie `phase` to withFrameNanos — the
    // loop suspends cleanly when the host leaves composition and stops re-reading the clock.
    LaunchedEffect(reduceMotion) {
        if (reduceMotion) return@LaunchedEffect
        // Seeds last from a real frame time, so the first delta is measured between two frames
        // rather than from zero.
        var last = withFrameNanos { it }
        while (true) {
            // Each frame adds the elapsed time as a fraction of the period. At 16 ms with a 1600
            // ms period, the phase gains 0.01 × 2π ≈ 0.063 rad. The 64 ms clamp caps the jump
            // after a stalled frame.
            withFrameNanos { now ->
                val dtMs = ((now - last) / 1_000_000f).coerceIn(0f, 64f)
                last = now
                // Floors the period at 1 ms so the division stays finite if the eased value
                // reaches zero or below.
                val period = if (smoothPeriod > 1f) smoothPeriod else 1f
                phase.floatValue = (phase.floatValue + dtMs / period * TWO_PI) % TWO_PI
            }
        }
    }

    // Keyed on reduceMotion so the derived state is rebuilt when the flag flips; it reads
    // smoothAmp and phase, so readers see a new value each frame.
    return remember(reduceMotion) {
        derivedStateOf {
            // (sin + 1) × 0.5 maps to [0, 1], so the scale swings between 1 and 1 + amp and never
            // drops below 1; for example, Thinking spans 1.00 to 1.03.
            if (reduceMotion) 1f else 1f + smoothAmp * (sin(phase.floatValue) + 1f) * 0.5f
        }
    }
}

/**
 * A quiet presence field drawn behind [modifier]. [glow] is read inside draw, so changes to it
 * do not recompose the caller.
 */
@Composable
fun XiaoshunAura(
    state: XiaoshunLifeState,
    modifier: Modifier = Modifier,
    glow: () -> Float = { 0f },
    tint: Color = AppColors.accent,
) {
    val breath = rememberXiaoshunBreath(state)
    // Fades the ring in only while Thinking and fades it out for every other state.
    val ringAlpha by animateFloatAsState(
        targetValue = if (state == XiaoshunLifeState.Thinking) 1f else 0f,
        animationSpec = tween(320, easing = AppMotion.standardEase),
        label = "xs-ring-alpha",
    )
    val infinite = rememberInfiniteTransition(label = "xs-ring")
    val reduceMotion = rememberReduceMotion()
    // Makes one full turn every 60 seconds, restarting at 0.
    val ringAngle by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 60_000, easing = LinearEasing), RepeatMode.Restart),
        label = "xs-ring-angle",
    )
    // Reduce motion freezes the continuously-read ring rotation at 0; the arc is static instead.
    val ringAngleValue = if (reduceMotion) 0f else ringAngle

    Box(
        modifier = modifier.drawBehind {
            // Clamping glow keeps the centre alpha between 0.14 and 0.36.
            val energy = glow().coerceIn(0f, 1f)
            // The radius starts at half the smaller side and grows by 2.4 times the breath excess.
            // An Idle peak of 1.02 gives 0.5 + 0.048 = 0.548 of the min dimension.
            val radius = size.minDimension * (0.50f + (breath.value - 1f) * 2.4f)
            // A zero-sized box gives radius 0, so no circle is drawn.
            if (radius > 0f) {
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            tint.copy(alpha = 0.14f + energy * 0.22f),
                            tint.copy(alpha = 0.05f + energy * 0.10f),
                            Color.Transparent,
                        ),
                        center = center,
                        radius = radius,
                    ),
                    radius = radius,
                    center = center,
                )
            }
            // Skips the arc once the faded alpha is negligible.
            if (ringAlpha > 0.01f) {
                // The arc's bounds form an ellipse 96% as wide and 80% as tall as the box. Its
                // 250° sweep starts at the top, and rotate turns it about the centre so the gap
                // circles round.
                val arcW = size.width * 0.96f
                val arcH = size.height * 0.80f
                rotate(ringAngleValue) {
                    drawArc(
                        color = tint.copy(alpha = ringAlpha * 0.22f),
                        startAngle = -90f,
                        sweepAngle = 250f,
                        useCenter = false,
                        topLeft = Offset(center.x - arcW / 2f, center.y - arcH / 2f),
                        size = Size(arcW, arcH),
                        style = Stroke(width = AppSpacing.hairline.toPx(), cap = StrokeCap.Round),
                    )
                }
            }
        },
    )
}

/**
 * Full circle in radians, used to wrap the breathing phase.
 */
private const val TWO_PI = Math.PI.toFloat() * 2f

/** Celebration duration in milliseconds. */
const val XIAOSHUN_CELEBRATE_MS: Int = 480

/*
 * Shows an animated mascot demo whose look is driven by one selected MascotState. The state is
 * chosen with a row of buttons, one per MascotState entry. An infinite transition feeds breathing,
 * floating, glow and sway values into a graphics layer, and the state sets their ranges and
 * speeds. A tap drives a separate Animatable scale that multiplies the breathing scale, so tap
 * feedback and breathing combine instead of fighting. Changing the state recomposes the screen,
 * which updates the transition's animations and the hint text.
 */
package com.dorrotix.app

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.screens.MascotState
import kotlinx.coroutines.launch

@Composable
fun MascotDemoScreen() {
    // The single source of truth for the demo; the timings, glow range, sway, hint and button
    // highlight are all derived from it on each recomposition.
    var state by remember { mutableStateOf(MascotState.IDLE) }
    val scope = rememberCoroutineScope()
    // Tap feedback scale, kept apart from the infinite transition so a coroutine can drive it on
    // demand; it rests at 1 so it is neutral in the product below.
    val tapScale = remember { Animatable(1f) }
    val idlePulse  = remember { Animatable(0f) }
    val infinite = rememberInfiniteTransition(label = "mascot")
    // Duration of one half-cycle of breathing in milliseconds; with reverse repeat, a full
    // in-and-out breath takes twice this, e.g. 1560 ms while SPEAKING.
    val breathDuration = when (state) {
        MascotState.IDLE -> 3200
        MascotState.LISTENING -> 2600
        MascotState.THINKING -> 1600
        MascotState.SPEAKING -> 780
    }
    // Breathing scale runs from 0.986 to 1.016, or up to 1.030 while SPEAKING, so speech looks
    // both faster and deeper.
    val breatheScale by infinite.animateFloat(
        initialValue = 0.986f,
        targetValue = if (state == MascotState.SPEAKING) 1.030f else 1.016f,
        animationSpec = infiniteRepeatable(
            animation = tween(breathDuration, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "breath"
    )
    // Vertical bob of plus or minus 6 pixels, used as translationY; it does not depend on state,
    // so it runs the same in every mode.
    val floatY by infinite.animateFloat(
        initialValue = -6f, targetValue = 6f,
        animationSpec = infiniteRepeatable(tween(2800, easing = LinearEasing), RepeatMode.Reverse),
        label = "float"
    )

    // Glow opacity range and speed depend on LISTENING: 0.45 to 0.75 over 1400 ms there, otherwise
    // 0.22 to 0.42 over 2400 ms.
    val glowAlpha by infinite.animateFloat(
        initialValue = if (state == MascotState.LISTENING) 0.45f else 0.22f,
        targetValue = if (state == MascotState.LISTENING) 0.75f else 0.42f,
        animationSpec = infiniteRepeatable(
            animation = tween(if (state == MascotState.LISTENING) 1400 else 2400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "glow"
    )
    // Sway angle in degrees; outside SPEAKING both ends are 0, so the mascot stays still while the
    // animation keeps running.
    val rotate by infinite.animateFloat(
        initialValue = if (state == MascotState.SPEAKING) -1.6f else 0f,
        targetValue = if (state == MascotState.SPEAKING) 1.6f else 0f,
        animationSpec = infiniteRepeatable(tween(900, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "rotate"
    )
    Box(modifier = Modifier.fillMaxSize()) {
        // Circular radial glow drawn before the Column, so it sits behind the mascot, centred on
        // the screen.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.78f)
                .aspectRatio(1f)
                .alpha(glowAlpha)
                .background(
                    brush = Brush.radialGradient(listOf(Color(0xFF9C6BFF), Color(0x005B2FA8))),
                    shape = CircleShape
                )
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.mascot_xiaoshun),
                contentDescription = "小顺使者",
                modifier = Modifier
                    .fillMaxHeight(0.62f)
                    .aspectRatio(0.32427186f)
                    .graphicsLayer {
                        // Tap and breathing scales multiply; at the tap peak with breathing at
                        // 1.016, the mascot reaches about 1.07 × 1.016 ≈ 1.087.
                        scaleX = breatheScale * tapScale.value
                        scaleY = breatheScale * tapScale.value
                        translationY = floatY
                        rotationZ = rotate
                    }
                    .pointerInput(Unit) {
                        // Each tap starts its own coroutine in the composition scope; a newer
                        // animateTo on the same Animatable cancels the one still running, so quick
                        // taps restart the bounce.
                        detectTapGestures(onTap = {
                            scope.launch {
                                // A quick 120 ms grow, then a low damping ratio of 0.35 on the
                                // spring, which makes the scale overshoot and wobble back to 1.
                                tapScale.animateTo(1.07f, tween(120))
                                tapScale.animateTo(1f, spring(dampingRatio = 0.35f, stiffness = 380f))
                            }
                        })
                    },
                contentScale = ContentScale.Fit
            )

            val hint = when (state) {
                MascotState.IDLE -> "小顺在等你说话"
                MascotState.LISTENING -> "小顺在听你说…"
                MascotState.THINKING -> "小顺在想…"
                MascotState.SPEAKING -> "小顺在跟你说话"
            }
            Text(
                text = hint,
                modifier = Modifier.padding(top = 18.dp),
                color = Color(0xFFE8DCFF),
                fontSize = 19.sp,
                fontWeight = FontWeight.Medium
            )
            Row(
                modifier = Modifier.padding(top = 28.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Builds one button per enum entry in declaration order; the entry equal to the
                // current state gets the brighter container colour.
                MascotState.entries.forEach { s ->
                    val selected = s == state
                    // Clicking only sets state, and the recomposition that follows changes every
                    // state-derived animation and the hint above.
                    Button(
                        onClick = { state = s },
                        shape = RoundedCornerShape(22.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(if (selected) 0xFF7C4DFF else 0xFF2A2145)
                        )
                    ) {
                        Text(text = s.label, color = Color.White, fontSize = 16.5.sp)
                    }
                }
            }

            Text(
                text = "点一下形象，它会给你反馈",
                modifier = Modifier.padding(top = 26.dp),
                color = Color(0xFF8E82B0),
                fontSize = 15.sp
            )
        }
    }
}

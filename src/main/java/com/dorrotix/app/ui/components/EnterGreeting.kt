package com.dorrotix.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppLine
import com.dorrotix.app.ui.theme.AppShadows
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

import kotlinx.coroutines.delay

// ════════════════════════════════════════════════════════════════════════
//  进入动画 → 开启语音回复时播放「我是小顺，让世界充满爱」→ 向上淡出；点击可跳过
// ════════════════════════════════════════════════════════════════════════

/** 入场问候文案。 */
const val XIAOSHUN_ENTRY_GREETING = "我是小顺，让世界充满爱。"

/**
 * Full-screen greeting overlay that appears, holds, then rises and fades out. It calls onFinished
 * once its exit animation has had time to complete, whether it ends on its own timer or on a tap.
 */
@Composable
fun EnterGreetingOverlay(
    voiceReplyEnabled: Boolean,
    onFinished: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Set in the first frame's effect, so the overlay starts invisible and offset, and then
    // animates in.
    var enterStarted by remember { mutableStateOf(false) }
    // Once true it is never reset, so the overlay only ever goes in and then out.
    var fadeOut by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once per composition entry and reads voiceReplyEnabled only at
    // launch; later changes to that flag are ignored. The 2600 ms hold is counted from when speak
    // returns.
    LaunchedEffect(Unit) {
        enterStarted = true
        if (voiceReplyEnabled) {
            XiaoshunTts.speak(XIAOSHUN_ENTRY_GREETING)
        }
        delay(2600L)
        fadeOut = true
    }

    // Restarts only when fadeOut changes. Setting it to true again from a tap during the fade
    // keeps the running delay, so onFinished fires once.
    LaunchedEffect(fadeOut) {
        if (fadeOut) {
            // Waits longer than the 320 ms exit tween, so the overlay is fully transparent before
            // the caller removes it.
            delay(430L)
            onFinished()
        }
    }

    val showing = enterStarted && !fadeOut
    val targetAlpha = if (showing) 1f else 0f
    // The offset runs 30 → 0 on entry and 0 → -26 on exit. The card therefore rises into place and
    // keeps rising while it fades.
    val targetOffset = when {
        fadeOut -> -26f
        enterStarted -> 0f
        else -> 30f
    }

    // Both animations share the same duration and easing, so fade and movement stay in step.
    val alpha by animateFloatAsState(
        targetValue = targetAlpha,
        label = "greetAlpha",
        animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing)
    )
    val offsetY by animateFloatAsState(
        targetValue = targetOffset,
        label = "greetRise",
        animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing)
    )

    // The alpha layer covers the scrim as well as the card, so the whole overlay fades together.
    // Because the click area fills the screen, a tap anywhere skips the greeting without a ripple.
    Box(
        modifier = modifier
            .fillMaxSize()
            .graphicsLayer { this.alpha = alpha }
            .background(AppColors.bgMain.copy(alpha = 0.94f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // 点击跳过：停止语音并开始淡出
                XiaoshunTts.stop()
                // This goes through the same exit path as the timer, including the delayed
                // onFinished.
                fadeOut = true
            },
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = AppSpacing.xxxl)
                .graphicsLayer { translationY = offsetY },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The card's width is capped at 300 dp so long text wraps instead of spanning wide
            // screens.
            Box(
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .clip(AppShapes.card)
                    .shadow(
                        elevation = AppShadows.l1,
                        shape = AppShapes.card
                    )
                    .background(AppColors.surface)
                    .padding(horizontal = AppSpacing.xl, vertical = AppSpacing.lg),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = XIAOSHUN_ENTRY_GREETING,
                    color = AppColors.textPrimary,
                    fontSize = AppType.body,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                    lineHeight = AppLine.body
                )
            }
        }
    }
}

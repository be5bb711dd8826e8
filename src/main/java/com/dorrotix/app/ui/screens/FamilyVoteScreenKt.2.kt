/*
 * Renders a pale-yellow banner card that counts down a vote's cooling period and offers a
 * full-replay button. The remaining time is derived from the vote summary and the caller-supplied
 * nowTick. The banner's displayed time only changes when the caller recomposes it with a new
 * nowTick. A single near-deadline flag drives the icon shake, its speed and the subtitle text
 * together.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.family.FamilyVoteApi
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow

/**
 * CoolingYellow fills the replay button, and CoolingYellowSoft is the card background.
 */
private val CoolingYellow = Color(0xFFF6B93B)
private val CoolingYellowSoft = Color(0xFFFDF3E0)

/**
 * 冷静期横幅：显示剩余倒计时；剩余不足一小时时图标抖动更快并提示尽快改主意。
 */
@Composable
private fun CoolingBanner(
    summary: FamilyVoteApi.VoteSummary,
    nowTick: Long,
    submitting: Boolean,
    onReplay: () -> Unit,
) {
    // Clamping at zero means an expired or overrun period shows a zero countdown rather than a
    // negative one. For example, a raw value of -5000 becomes 0.
    val coolingLeft = maxOf(0L, coolingLeftAt(summary, nowTick))
    // 3_600_000 ms is one hour, so 59 minutes left (3,540,000) counts as near the deadline. A
    // clamped zero also counts as near the deadline.
    val nearDeadline = coolingLeft < 3_600_000L
    // The infinite transition runs on every composition. Its value only moves the icon when
    // nearDeadline is true.
    val infinite = rememberInfiniteTransition(label = "hourglass")
    // Reverse mode makes shake sweep 0 to 1 and back. Each leg takes 300 ms near the deadline and
    // 900 ms otherwise, so the swing rate triples in the last hour.
    val shake by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = if (nearDeadline) 300 else 900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "hourglassShake",
    )
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .cardShadow(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = CoolingYellowSoft),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardPad),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = XsIcons.watch,
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .offset(x = if (nearDeadline) (shake * 3f).dp else 0.dp),
                    tint = Color(0xFFB26A00),
                )
                Spacer(modifier = Modifier.width(AppSpacing.md))
                Text(
                    text = "冷静中 · 还剩 ${formatCountdown(coolingLeft)}",
                    fontSize = AppType.cardTitle,
                    fontWeight = FontWeight.W700,
                    color = Color(0xFFB26A00),
                )
            }
            Spacer(modifier = Modifier.height(AppSpacing.sm))
            // The subtitle switches on the same nearDeadline flag as the shake, so the text and
            // the motion change together.
            Text(
                text = if (nearDeadline) {
                    "时间不多了，想改主意就尽快"
                } else {
                    "大额消费先冷静一夜，钱还没出门"
                },
                fontSize = AppType.sub,
                color = Color(0xFF8A5A00),
            )
            Spacer(modifier = Modifier.height(AppSpacing.md))
            // While submitting is true the button is disabled and ignores taps. Its label stays
            // visible alongside the spinner.
            Button(
                onClick = onReplay,
                enabled = !submitting,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                shape = AppShapes.chip,
                colors = ButtonDefaults.buttonColors(
                    containerColor = CoolingYellow,
                    contentColor = Color(0xFF4A3200),
                ),
            ) {
                // The spinner is drawn before the label inside the button's row content, so it
                // appears to the left of the text only during submission.
                if (submitting) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(18.dp)
                            .padding(end = AppSpacing.sm),
                        strokeWidth = 2.dp,
                        color = Color(0xFF4A3200),
                    )
                }
                Text("🎬 看完整回放")
            }
        }
    }
}

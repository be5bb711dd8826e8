/*
 * Renders the outcome card for a closed family spending vote. The status string picks one of three
 * looks: "passed", "cooling", or any other value, which falls through to the danger colours and
 * the rejected title. A tie is a rejected vote with equal, nonzero approve and reject counts; it
 * makes the verdict text shake sideways and adds a stalemate caption. The card ends with one line
 * joining the amount, the three vote counts and, when present, the settle time.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow

// ── 已结算判决书 ──────────────────────────────────────────────

private val PassGreen = Color(0xFF2E7D32)
private val PassGreenSoft = Color(0xFFE4F3E8)
private val CoolingYellowSoft = Color(0xFFFDF3E0)

@Composable
private fun VerdictCard(summary: FamilyVoteApi.VoteSummary) {
    // Status is compared against exact lowercase strings, and any status not matched here is
    // treated like a rejection in every branch below.
    val passed = summary.status == "passed"
    val cooling = summary.status == "cooling"
    // The nonzero check excludes 0:0, so a rejected vote with no approvals and no rejections is
    // not a tie, while 1:1 or 2:2 is.
    val tie = summary.status == "rejected" && summary.approveCount == summary.rejectCount && summary.approveCount > 0

    val bg = when {
        passed -> PassGreenSoft
        cooling -> CoolingYellowSoft
        else -> AppColors.dangerSoft
    }
    val accent = when {
        passed -> PassGreen
        cooling -> Color(0xFFB26A00)
        else -> AppColors.dangerAction
    }
    val title = when {
        passed -> "已生效 · 家庭消费判决书"
        cooling -> "已通过（冷静中）"
        else -> "未通过 · 家庭消费判决书"
    }

    // 1:1 平局时判决文字左右往复抖动（仅 TIE 生效）。
    val shake = rememberInfiniteTransition(label = "tie")
    // The transition is created for every card, but its value is only read into an offset when tie
    // holds. tween(300) with Reverse swings shakeX from 0 to 1 and back, each direction taking 300
    // ms.
    val shakeX by shake.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(300), repeatMode = RepeatMode.Reverse),
        label = "tieShake",
    )

    Card(
        modifier = Modifier.fillMaxWidth().cardShadow(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = bg),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPad)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Both passed and cooling count as approved here, so only other statuses get the
                // warning icon.
                Icon(
                    imageVector = if (passed || cooling) XsIcons.checkCircle else XsIcons.warning,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = accent,
                )
                Spacer(Modifier.width(AppSpacing.md))
                Text(
                    text = title,
                    color = accent,
                    fontSize = AppType.cardTitle,
                    fontWeight = FontWeight.W700,
                )
            }
            Spacer(Modifier.height(AppSpacing.sm))

            // A blank verdict skips the verdict text, the tie caption and the spacer after them,
            // so the tie caption never shows on its own.
            if (summary.verdict.isNotBlank()) {
                // When tie holds, the offset is shakeX times 4, so the text slides between 0 and 4
                // dp to the right.
                Text(
                    text = summary.verdict,
                    color = accent,
                    fontSize = AppType.body,
                    fontWeight = FontWeight.W600,
                    modifier = if (tie) Modifier.offset(x = (shakeX * 4f).dp) else Modifier,
                )
                if (tie) {
                    Spacer(Modifier.height(AppSpacing.xs))
                    Text("1:1，谁也说服不了谁", color = accent, fontSize = AppType.caption)
                }
                Spacer(Modifier.height(AppSpacing.sm))
            }

            // Shown for every status except passed and cooling, matching the cases that get the
            // rejected title.
            if (!passed && !cooling) {
                Text(
                    text = "下次再议，别急着花钱",
                    color = accent,
                    fontSize = AppType.caption,
                )
                Spacer(Modifier.height(AppSpacing.sm))
            }

            // listOfNotNull drops the settle segment when closedAt is null. The remaining parts
            // are joined with " · ", so counts of 2, 1 and 0 read "赞成 2 · 反对 1 · 弃权 0" after the
            // amount.
            Text(
                text = listOfNotNull(
                    formatAmount(summary.amountCents),
                    "赞成 ${summary.approveCount} · 反对 ${summary.rejectCount} · 弃权 ${summary.abstainCount}",
                    summary.closedAt?.let { "结算于 ${formatDeadline(it)}" },
                ).joinToString(" · "),
                color = accent,
                fontSize = AppType.sub,
            )
        }
    }
}

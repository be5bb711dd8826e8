/*
 * Renders a tappable summary card for one family vote from a FamilyVoteApi.VoteSummary, laid out
 * as three stacked lines inside a Material3 card. The summary's status string drives three things:
 * the badge, which secondary text is built and the color of that text. The click callback is
 * handed straight to the press-scale modifier, so the caller decides what a tap does.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.data.family.FamilyVoteApi
import com.dorrotix.app.ui.components.xsPressScale
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow

// Card that lists one vote, with its title, status, amount, tallies and the member's own choice.
@Composable
private fun VoteListCard(
    summary: FamilyVoteApi.VoteSummary,
    onClick: () -> Unit,
) {
    // The same AppShapes.card shape goes to both the press-scale modifier and the card, so the
    // pressed feedback follows the card's rounded outline.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .cardShadow()
            .xsPressScale(shape = AppShapes.card, onClick = onClick),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardPad),
        ) {
            // 第一行：标题 + 状态徽标
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f lets a long title take all remaining width while the status badge
                // stays at the right edge.
                Text(
                    summary.title,
                    color = AppColors.textPrimary,
                    fontSize = AppType.cardTitle,
                    fontWeight = FontWeight.W700,
                    modifier = Modifier.weight(1f),
                )
                StatusBadge(summary.status)
            }
            Spacer(Modifier.height(AppSpacing.xs))
            // 第二行：金额 + 截止/冷静期/状态文案
            val sub = buildString {
                append(formatAmount(summary.amountCents))
                append(" · ")
                // Matching is on exact lowercase strings, so any status other than open, cooling
                // or passed, including an unexpected one, shows the ended label. For example, a
                // cooling vote yields the formatted amount, the separator, then the countdown
                // built from coolingLeftMs.
                when (summary.status) {
                    "open" -> append(remainingText(summary.deadlineAt))
                    "cooling" -> append("冷静中 · 还剩 ${formatCountdown(summary.coolingLeftMs)}")
                    "passed" -> append("已生效")
                    else -> append("已结束")
                }
            }
            // Only the cooling status switches this line to CoolingYellow, and every other status
            // uses the secondary text color.
            Text(
                sub,
                color = if (summary.status == "cooling") CoolingYellow else AppColors.textSecondary,
                fontSize = AppType.sub,
            )
            Spacer(Modifier.height(AppSpacing.md))
            // 第三行：赞成/反对票数 + 我的选择
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "赞成 ${summary.approveCount} · 反对 ${summary.rejectCount}",
                    color = AppColors.textSecondary,
                    fontSize = AppType.sub,
                )
                // This weighted spacer pushes the member's choice label to the far right of the
                // tally row.
                Spacer(Modifier.weight(1f))
                Text(
                    myChoiceLabel(summary.myChoice),
                    color = AppColors.brandGold,
                    fontSize = AppType.sub,
                    fontWeight = FontWeight.W600,
                )
            }
        }
    }
}

/**
 * Declared once at file level so the color is not rebuilt on each recomposition, and only the
 * cooling sub-line uses it.
 */
private val CoolingYellow = Color(0xFFF6B93B)

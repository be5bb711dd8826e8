/*
 * Renders one CardSpec as a Material card bubble. The card's kind picks an accent colour and an
 * icon. Its status sets the background, the title colour and a trailing status line. Every action
 * button reports its id through onAction. Content stacks top to bottom: a header row with the icon
 * and source note, the title, optional field rows under a divider, an optional action row, the
 * status text, and an optional footnote. The accent chosen at the top drives the icon tile, the
 * icon tint, the primary button fill and the DONE label, and nothing is remembered between
 * recompositions.
 */
package com.dorrotix.app.ui.screens.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorrotix.app.data.action.CardKind
import com.dorrotix.app.data.action.CardSpec
import com.dorrotix.app.data.action.CardStatus
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppLine
import com.dorrotix.app.ui.theme.AppShadows
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/**
 * 通用「卡片化操作」气泡：把卡片对象本身呈现出来（标题 + 字段 + 动作按钮）。所有 kind
 * （HEALTH / TREND / MEMORY / TIMELINE / REMINDER / INVITE / PROFILE / QA）走同一处渲染。
 *
 * 视觉：单层 AppShadows.l1 阴影、图标容器无 stroke。
 */
@Composable
fun CardActionView(
    card: CardSpec,
    onAction: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only HEALTH and TREND get catHealthSolid. MEMORY and TIMELINE map to brandGold, the same
    // colour as the else branch, so REMINDER, INVITE, PROFILE and QA share that accent.
    val accent = when (card.kind) {
        CardKind.HEALTH, CardKind.TREND -> AppColors.catHealthSolid
        CardKind.MEMORY, CardKind.TIMELINE -> AppColors.brandGold
        else -> AppColors.brandGold
    }
    // 健康 / 趋势卡用强调色实心 CTA，其余用品牌浅底。
    val actionFill = if (accent == AppColors.catHealthSolid) accent else AppColors.brandFillSoft
    // Ink is paired with the fill chosen above: white text on the solid health colour, and
    // onBrandFill text on the soft brand fill. This keeps primary button labels readable in both
    // cases.
    val actionInk = if (accent == AppColors.catHealthSolid) Color.White else AppColors.onBrandFill

    // A CANCELLED card swaps the white container for bgSection. Together with the
    // secondary-coloured title further down, this makes the card look dimmed; every other status
    // keeps a white background.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = AppShapes.chip,
        colors = CardDefaults.cardColors(
            containerColor = if (card.status == CardStatus.CANCELLED) AppColors.bgSection else Color.White,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1),
    ) {
        Column(modifier = Modifier.padding(AppSpacing.lg)) {
            // 标题行：图标容器（无 stroke）+ 来源注脚
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon tile is an xxl square clipped to AppShapes.small. It is filled with the
                // accent at 12% alpha, while the lg-sized icon inside uses the full accent as its
                // tint.
                Box(
                    modifier = Modifier
                        .size(AppSpacing.xxl)
                        .clip(AppShapes.small)
                        .background(accent.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // With contentDescription set to null, accessibility services skip the icon,
                    // so the kind has no spoken label here.
                    Icon(
                        imageVector = kindIcon(card.kind),
                        contentDescription = null,
                        modifier = Modifier.size(AppSpacing.lg),
                        tint = accent,
                    )
                }
                Spacer(Modifier.width(AppSpacing.sm))
                // weight(1f) gives the source note all row width left after the icon tile and
                // spacer, so long notes wrap instead of pushing the row wider.
                Text(
                    text = card.sourceNote.toString(),
                    fontSize = AppType.caption,
                    color = AppColors.textTertiary,
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(AppSpacing.sm))
            Text(
                text = card.title,
                fontSize = AppType.body,
                fontWeight = FontWeight.W700,
                color = if (card.status == CardStatus.CANCELLED) AppColors.textSecondary else AppColors.textPrimary,
            )

            // The divider and field rows appear only when fields exist. With an empty list, the
            // title is followed directly by the actions or the status text.
            if (card.fields.isNotEmpty()) {
                Spacer(Modifier.height(AppSpacing.sm))
                HorizontalDivider(thickness = 0.5.dp, color = AppColors.divider)
                Spacer(Modifier.height(AppSpacing.sm))
                card.fields.forEach { f ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 3.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The fixed 64dp label width lines every value up in one column across
                        // rows. Longer labels wrap inside that width, and Top alignment keeps each
                        // label level with the first line of a multi-line value.
                        Text(
                            text = f.label,
                            fontSize = AppType.sub,
                            color = AppColors.textTertiary,
                            modifier = Modifier.width(64.dp),
                        )
                        Text(
                            text = f.value,
                            fontSize = AppType.body,
                            color = AppColors.textPrimary,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }

            if (card.actions.isNotEmpty()) {
                Spacer(Modifier.height(AppSpacing.md))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    card.actions.forEach { a ->
                        if (a.primary) {
                            // Primary actions become filled Buttons in actionFill/actionInk, and
                            // all other actions become plain TextButtons in the secondary text
                            // colour. Both kinds only pass a.id to onAction; the card does not
                            // change its own status, so any DONE or CANCELLED display comes from a
                            // new CardSpec.
                            Button(
                                onClick = { onAction(a.id) },
                                shape = AppShapes.card,
                                colors = ButtonDefaults.buttonColors(containerColor = actionFill, contentColor = actionInk),
                                contentPadding = PaddingValues(horizontal = AppSpacing.cardPad, vertical = AppSpacing.sm),
                            ) {
                                Text(a.label, fontSize = AppType.body, fontWeight = FontWeight.W600, color = actionInk)
                            }
                        } else {
                            TextButton(onClick = { onAction(a.id) }, contentPadding = PaddingValues(horizontal = AppSpacing.sm)) {
                                Text(a.label, fontSize = AppType.sub, color = AppColors.textSecondary)
                            }
                        }
                    }
                }
            }

            // 执行态
            when (card.status) {
                // Only DONE and CANCELLED add a caption. DONE uses the accent colour and CANCELLED
                // uses the tertiary colour; every other status renders nothing.
                CardStatus.DONE -> {
                    Spacer(Modifier.height(AppSpacing.sm))
                    Text("已记录", fontSize = AppType.caption, color = accent)
                }
                CardStatus.CANCELLED -> {
                    Spacer(Modifier.height(AppSpacing.sm))
                    Text("已取消", fontSize = AppType.caption, color = AppColors.textTertiary)
                }
                else -> Unit
            }

            // A null footnote adds nothing. Otherwise the text is shown with a prefix and uses the
            // caption line height.
            card.footnote?.let {
                Spacer(Modifier.height(AppSpacing.sm))
                Text(
                    text = "注：$it",
                    fontSize = AppType.caption,
                    color = AppColors.textTertiary,
                    lineHeight = AppLine.caption,
                )
            }
        }
    }
}

/**
 * The when has no else branch, so every CardKind must map to exactly one XsIcons vector. A new
 * kind will not compile until it gets an entry here.
 */
@Composable
private fun kindIcon(kind: CardKind): ImageVector = when (kind) {
    CardKind.HEALTH -> XsIcons.health
    CardKind.TREND -> XsIcons.trend
    CardKind.MEMORY -> XsIcons.memory
    CardKind.TIMELINE -> XsIcons.history
    CardKind.REMINDER -> XsIcons.remind
    CardKind.INVITE -> XsIcons.mail
    CardKind.PROFILE -> XsIcons.user
    CardKind.QA -> XsIcons.chat
}

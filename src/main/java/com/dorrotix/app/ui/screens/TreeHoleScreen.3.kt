/*
 * Draws one tappable tree-hole card from its parameters. The card has a tinted icon badge, a text
 * column and a trailing chevron. Below the subtitle it shows either a compact EmptyState or the
 * info lines, depending on isEmpty. The single onClick is used both for tapping the card and for
 * the empty-state action, and no state is kept between recompositions.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.EmptyState
import com.dorrotix.app.ui.components.ChevronRight
import com.dorrotix.app.ui.components.xsPressScale
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow

// HoleCard: a tree-hole entry card with an icon, title, subtitle and either an
// empty-state prompt or a list of info lines.
@Composable private fun HoleCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    accent: Color,
    info: List<String>,
    onClick: () -> Unit,
    isEmpty: Boolean = false,
    emptyLine: String = "",            // 自定义空态的描述
    emptyActionLabel: String = "记一笔"  // 空态按钮文案
) {
    // The same AppShapes.card shape is passed to xsPressScale and to the Surface, so the press
    // handling uses the card's own outline, and a tap anywhere on the card calls onClick.
    Surface(modifier = Modifier.fillMaxWidth().cardShadow().xsPressScale(shape = AppShapes.card, onClick = onClick), shape = AppShapes.card, color = AppColors.bgCard,
        border = BorderStroke(AppSpacing.hairline, AppColors.cardBorder)) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.xl),
            verticalAlignment = Alignment.CenterVertically) {
            // The badge fills with the accent colour at 14% alpha while the icon uses the full
            // accent colour. The 48dp box centres the 28dp icon, leaving 10dp on each side.
            Box(modifier = Modifier.size(48.dp).background(accent.copy(alpha = 0.14f), AppShapes.badge),
                contentAlignment = Alignment.Center) {
                Icon(icon, null, modifier = Modifier.size(28.dp), tint = accent)
            }
            Spacer(Modifier.width(AppSpacing.lg))
            // weight(1f) gives the text column all the width left over after the badge, the
            // spacers and the chevron, so long text never pushes the chevron out of the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(title, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
                Spacer(Modifier.height(3.dp))
                Text(subtitle, color = AppColors.textSecondary, fontSize = AppType.sub, maxLines = 2)
                Spacer(Modifier.height(AppSpacing.sm))
                // isEmpty wins over info: when it is true, info is ignored even if it holds lines.
                // When it is false and info is empty, only the spacer shows below the subtitle.
                if (isEmpty) {
                    // EmptyState receives the card's onClick, so its action does the same thing as
                    // tapping the card.
                    EmptyState(emptyLine, emptyActionLabel, onClick, compact = true)
                } else {
                    for (line in info) {
                        Text(line, color = AppColors.textPrimary, fontSize = AppType.sub, fontWeight = FontWeight.W600)
                        // A spacer follows every line, including the last, so the list always ends
                        // with an xxs gap.
                        Spacer(Modifier.height(AppSpacing.xxs))
                    }
                }
            }
            Spacer(Modifier.width(AppSpacing.sm))
            ChevronRight(AppColors.textTertiary, AppSpacing.xxl)
        }
    }
}

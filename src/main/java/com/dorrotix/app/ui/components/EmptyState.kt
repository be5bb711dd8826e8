/*
 * Draws an empty-state block as one vertical column: an optional graphic, a secondary-coloured
 * message and an action button that calls the caller's handler. The single compact flag is read by
 * every child, so alignment, graphic size, text size and button padding all switch together
 * between the full-width centred form and the tighter start-aligned form.
 */
package com.dorrotix.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer

import com.dorrotix.app.R
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppLine
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.AppWeight

/**
 * 空状态：可选图形 + 一行说明文字 + 行动按钮，纵向排列。
 *
 * 两种形态（由 compact 决定）：
 * - 居中模式（compact=false，默认）：全宽居中。
 * - 左对齐模式（compact=true）：不占满宽度，内容左对齐，尺寸更紧凑。
 *
 * @param icon 空状态图标（弱化彩色，由 [accent] 染）。
 * @param accent 图标辅助色（默认 brand）。
 * @param mascotRes 吉祥物形象图（默认 mascot_xiaoshun）。
 * @param showMascot 是否显示吉祥物整图（默认 false=有 [icon] 时用 icon）。
 * @param compact = true 左对齐紧凑；false = 居中。
 */
@Composable
fun EmptyState(
    line: String,
    actionLabel: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    accent: Color = AppColors.brand,
    mascotRes: Int = R.drawable.mascot_xiaoshun,
    showMascot: Boolean = false,
    compact: Boolean = false,
) {
    // Compact keeps the caller's modifier as given, while the default form appends fillMaxWidth so
    // CenterHorizontally has the whole width to centre in; Arrangement.Center only shows when the
    // caller gives the column spare height.
    Column(
        modifier = if (compact) modifier else modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = if (compact) Alignment.Start else Alignment.CenterHorizontally,
    ) {
        // showMascot 时显示吉祥物整图，否则有 icon 时显示图标。
        if (showMascot) {
            // The mascot branch is checked first, so with showMascot true any icon passed in is
            // ignored.
            Image(
                painter = painterResource(mascotRes),
                contentDescription = "小顺",
                modifier = Modifier.size(if (compact) 44.dp else 72.dp),
                contentScale = ContentScale.Fit,
            )
        } else if (icon != null) {
            // A 40dp tile around a 24dp icon leaves 8dp on each side; the default 52dp tile around
            // a 30dp icon leaves 11dp. The background is the accent colour at 14% alpha.
            Box(
                modifier = Modifier
                    .size(if (compact) 40.dp else 52.dp)
                    .clip(AppShapes.small)
                    .background(accent.copy(alpha = 0.14f)),
                contentAlignment = Alignment.Center,
            ) {
                // The icon has a null content description, so the message text alone carries the
                // meaning for accessibility.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = accent,
                    modifier = Modifier.size(if (compact) 24.dp else 30.dp),
                )
            }
        }
        // This condition matches the branches above, so the gap appears only when a graphic was
        // drawn.
        if (showMascot || icon != null) Spacer(Modifier.height(AppSpacing.md))
        // Compact uses the smaller sub size and start alignment, matching the column's Start
        // alignment.
        Text(
            text = line,
            color = AppColors.textSecondary,
            fontSize = if (compact) AppType.sub else AppType.body,
            fontWeight = AppWeight.regular,
            textAlign = if (compact) TextAlign.Start else TextAlign.Center,
            lineHeight = if (compact) AppLine.sub else AppLine.body,
        )
        // The button is always shown, so this gap is unconditional.
        Spacer(Modifier.height(AppSpacing.lg))
        // Compact padding drops one spacing step on each axis: lg by sm instead of xl by md.
        Button(
            onClick = onAction,
            shape = AppShapes.button,
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.brandFillSoft,
                contentColor = AppColors.onBrandFill,
            ),
            contentPadding = PaddingValues(
                horizontal = if (compact) AppSpacing.lg else AppSpacing.xl,
                vertical = if (compact) AppSpacing.sm else AppSpacing.md,
            ),
        ) {
            // The label keeps body size and bold weight in both forms; only the padding around it
            // shrinks.
            Text(actionLabel, fontSize = AppType.body, fontWeight = AppWeight.bold)
        }
    }
}

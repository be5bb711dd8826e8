/*
 * Draws one health metric as a rounded, bordered card, using theme tokens for shape, spacing and
 * text sizes. The caller supplies two colors: solid tints the icon and the value, and soft fills
 * the square behind the icon.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

// Card with an icon and a label on top, and a value with its unit below.
@Composable
private fun MetricTile(
    label: String,
    value: String,
    unit: String,
    icon: ImageVector,
    solid: Color,
    soft: Color,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so any size or weight it sets applies to the whole card.
    // clip comes before background so the fill takes the card shape. The border reuses that shape.
    // Padding is applied last, so the content sits inside the border.
    Column(
        modifier = modifier
            .clip(AppShapes.card)
            .background(AppColors.bgGradTop)
            .border(AppSpacing.hairline, AppColors.cardBorder, AppShapes.card)
            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon sits centered in an xxl square with small corners, and the square is filled
            // with the soft color.
            Box(
                modifier = Modifier.size(AppSpacing.xxl).clip(AppShapes.small).background(soft),
                contentAlignment = Alignment.Center,
            ) {
                // The null content description makes screen readers skip the icon, so only the
                // label text describes the metric.
                Icon(icon, null, modifier = Modifier.size(AppSpacing.lg), tint = solid)
            }
            Spacer(Modifier.width(AppSpacing.sm))
            // With maxLines set to 1, a long label is clipped instead of making the header taller.
            Text(
                label, color = AppColors.textSecondary, fontSize = AppType.sub,
                maxLines = 1,
            )
        }
        Spacer(Modifier.height(AppSpacing.sm))
        // Bottom alignment keeps the smaller unit text on the same lower edge as the larger value
        // text.
        Row(verticalAlignment = Alignment.Bottom) {
            // "--" marks a missing value and is shown muted
            Text(
                value, color = if (value == "--") AppColors.textTertiary else solid,
                fontSize = AppType.section, fontWeight = FontWeight.W700,
                maxLines = 1,
            )
            Spacer(Modifier.width(AppSpacing.xs))
            Text(
                unit, color = AppColors.textTertiary, fontSize = AppType.caption,
                maxLines = 1,
            )
        }
    }
}

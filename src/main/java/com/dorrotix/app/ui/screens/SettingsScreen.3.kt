/*
 * Draws one tappable settings row: XsPressRow handles the tap and the brand-soft background, and
 * an inner Row lays out an optional icon badge, a two-line text column and a trailing chevron.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// A tappable settings row that draws an optional tinted icon, a title and a description.
@Composable private fun ClickableRow(
    title: String,
    desc: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector? = null,
    accent: androidx.compose.ui.graphics.Color = com.dorrotix.app.ui.theme.AppColors.catDailySolid,
    onClick: () -> Unit,
) { com.dorrotix.app.ui.components.XsPressRow(onClick, colors = com.dorrotix.app.ui.theme.AppColors.brandSoft) {
    Row(Modifier.padding(horizontal = com.dorrotix.app.ui.theme.AppSpacing.lg, vertical = com.dorrotix.app.ui.theme.AppSpacing.lg), verticalAlignment = Alignment.CenterVertically) {
        // With a null icon, both the badge and its spacer are skipped, so the text starts right at
        // the left padding.
        if (icon != null) {
            // A 36dp clipped square filled with the accent at 14% alpha, so the full-strength
            // accent tint on the icon sits on a faint wash of the same color.
            Box(Modifier.size(36.dp).clip(com.dorrotix.app.ui.theme.AppShapes.small).background(accent.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
                // A null content description marks the icon as decorative; the title text carries
                // the meaning.
                Icon(
                    icon,
                    null,
                    Modifier.size(com.dorrotix.app.ui.theme.AppSpacing.xl),
                    tint = accent,
                )
            }
            Spacer(Modifier.width(com.dorrotix.app.ui.theme.AppSpacing.md))
        }
        // weight(1f) gives the text all width left after the badge and chevron, keeping the
        // chevron pinned to the trailing edge.
        Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
            Text(title, color = com.dorrotix.app.ui.theme.AppColors.textPrimary, fontSize = com.dorrotix.app.ui.theme.AppType.body, fontWeight = FontWeight.W400)
            Text(desc, color = com.dorrotix.app.ui.theme.AppColors.textSecondary, fontSize = com.dorrotix.app.ui.theme.AppType.sub)
        }
        com.dorrotix.app.ui.components.ChevronRight(com.dorrotix.app.ui.theme.AppColors.textTertiary, com.dorrotix.app.ui.theme.AppSpacing.xl)
    }
} }

/*
 * Draws the heading row for a settings section from one private composable whose sizes, colours,
 * shape and spacing all come from the app's theme objects.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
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

// Section title row: an accent-tinted icon badge followed by the title text.
@Composable private fun SetSectionTitle(icon: ImageVector, accent: Color, text: String) {
    // Centres the badge and the title on the same vertical line, with AppSpacing.md between them.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        // Clipping before background makes the 14% alpha accent fill follow the AppShapes.small
        // outline instead of a square, and the AppSpacing.cardPad icon sits centred in it; a null
        // contentDescription leaves only the text for screen readers.
        Box(
            modifier = Modifier.size(AppSpacing.xxxl).clip(AppShapes.small).background(accent.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, contentDescription = null, modifier = Modifier.size(AppSpacing.cardPad), tint = accent) }
        // The title uses the primary text colour rather than the accent, so only the badge carries
        // the section colour.
        Text(text, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
    }
}

/*
 * Private building blocks for a screen: a top bar with a back action and an accent icon, a
 * shadowed, bordered card section that hosts caller content under a title, and a mapping from mood
 * levels to text labels. The bar and card take their colors, spacing and type sizes from the
 * shared theme objects, so changing those objects restyles both.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow

@Composable
private fun BackTopBar(
    title: String,
    icon: ImageVector,
    accent: Color,
    onBack: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The onBack callback is passed straight to the button, and the fixed 44dp size keeps a
        // steady touch target whatever the icon's size.
        IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = AppColors.textPrimary)
        }
        Text(title, color = AppColors.textPrimary, fontSize = AppType.title, fontWeight = FontWeight.Bold)
        // The weighted spacer takes all leftover width, which pushes the accent icon to the
        // trailing edge while the title stays next to the back button.
        Spacer(Modifier.weight(1f))
        Icon(icon, null, Modifier.size(AppSpacing.xxl), tint = accent)
        // This trailing gap adds to the row's horizontal padding, so the icon sits further from
        // the edge than the back button does.
        Spacer(Modifier.width(AppSpacing.lg))
    }
}

@Composable
private fun SectionCardCompat(
    title: String,
    subtitle: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().cardShadow(),
        shape = AppShapes.card,
        color = AppColors.bgCard,
        border = BorderStroke(AppSpacing.hairline, AppColors.cardBorder),
    ) {
        Column(
            Modifier.fillMaxWidth().padding(AppSpacing.cardPad),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(title, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.Bold)
            // A null, empty or whitespace-only subtitle skips both the small spacer and the text,
            // so the extra gap only appears when a subtitle is shown.
            if (!subtitle.isNullOrBlank()) {
                Spacer(Modifier.height(AppSpacing.xs))
                Text(subtitle, color = AppColors.textTertiary, fontSize = AppType.sub)
            }
            Spacer(Modifier.height(AppSpacing.lg))
            // Content runs in the column's scope, so callers stack their items below the title
            // block and can use column modifiers.
            content()
        }
    }
}

/**
 * Only levels 1 to 5 get their own label; for example, 3 returns the third label, while 0, 6 or a
 * negative level fall through to the else label.
 */
private fun moodLabel(level: Int): String = when (level) {
    1 -> "难过"
    2 -> "一般"
    3 -> "开心"
    4 -> "很好"
    5 -> "超棒"
    else -> "未记"
}

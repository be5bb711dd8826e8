/*
 * Renders the family vote screen's header row and hands the back tap to the caller through onBack,
 * so this code does no navigation itself. Colors, spacing, shape and text size all come from the
 * app theme objects.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

// Top bar of the family vote screen: a back icon followed by a bold title.
@Composable
private fun VoteTopBar(title: String, onBack: () -> Unit) {
    // statusBarsPadding comes before the spacing padding, so the row first clears the status bar
    // inset and then adds the theme spacing inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = AppSpacing.sm, vertical = AppSpacing.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Modifier order matters here: clip precedes clickable so the press ripple stays within
        // the small shape, and the trailing 4.dp padding shrinks the glyph inside the 32.dp tap
        // area instead of enlarging it.
        Icon(
            imageVector = XsIcons.back,
            contentDescription = "返回",
            modifier = Modifier
                .size(32.dp)
                .clip(AppShapes.small)
                .clickable { onBack() }
                .padding(4.dp),
            tint = AppColors.textPrimary
        )
        // A fixed gap keeps the title clear of the icon's tap area.
        Spacer(Modifier.width(AppSpacing.md))
        Text(title, color = AppColors.textPrimary, fontSize = AppType.section, fontWeight = FontWeight.W700)
    }
}

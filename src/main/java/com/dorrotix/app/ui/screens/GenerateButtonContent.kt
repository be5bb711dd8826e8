/*
 * Fills a button row whose leading element and label depend on a shared loading state, switching
 * between a progress look and an idle look.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

// Button content: a spinner with "generating" text while loading, otherwise a sparkle icon with "generate".
internal class GenerateButtonContent(private val loading: State<Boolean>) : @Composable (
    androidx.compose.foundation.layout.RowScope,
) -> Unit {
    @Composable
    override fun invoke(rowScope: androidx.compose.foundation.layout.RowScope) {
        // Reading loading.value during composition makes this content recompose whenever the state
        // flips, so no extra key is needed.
        if (loading.value) {
            // The spinner uses the same cardPad size as the idle icon, so the leading element
            // keeps its footprint in both states.
            androidx.compose.material3.CircularProgressIndicator(
                modifier = androidx.compose.ui.Modifier.size(AppSpacing.cardPad),
                color = Color.White,
                strokeWidth = AppSpacing.xxs,
            )
            Spacer(androidx.compose.ui.Modifier.width(AppSpacing.sm))
            Text(text = "生成中…", fontSize = AppType.body, fontWeight = FontWeight.W600)
        } else {
            // A null contentDescription marks the icon as decorative because the label beside it
            // already names the action, and its tint follows the ambient content color.
            androidx.compose.material3.Icon(
                imageVector = XsIcons.sparkle,
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier.size(AppSpacing.cardPad),
            )
            Spacer(androidx.compose.ui.Modifier.width(AppSpacing.sm))
            Text(text = "生成", fontSize = AppType.body, fontWeight = FontWeight.W600)
        }
    }
}

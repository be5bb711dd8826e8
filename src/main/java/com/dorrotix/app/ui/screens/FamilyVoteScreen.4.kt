/*
 * Shows a vote-loading failure inside a full-width themed card, reusing the shared empty-state
 * layout with a warning icon in the danger color and a retry action that forwards straight to the
 * caller.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorrotix.app.ui.components.EmptyState
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.cardShadow

// Card that shows a vote loading error with a retry action; a blank message falls back to a generic text.
@Composable
private fun VoteErrorCard(message: String, onRetry: () -> Unit) {
    // The container color comes from the Material color scheme's surface, so the card follows the
    // active theme.
    Card(
        modifier = Modifier.fillMaxWidth().cardShadow(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        // The xl padding insets the empty-state content from the card edges.
        Column(modifier = Modifier.fillMaxWidth().padding(AppSpacing.xl)) {
            // Because ifBlank also treats whitespace as blank, a message of "  " shows the
            // fallback text; onRetry is passed unchanged, so every tap calls it.
            EmptyState(
                text = message.ifBlank { "加载失败" },
                actionLabel = "重试",
                onAction = onRetry,
                icon = XsIcons.warning,
                iconTint = AppColors.dangerAction,
            )
        }
    }
}

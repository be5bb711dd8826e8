/*
 * Draws a fixed label in AppColors.textSecondary within RowScope, and its literal and color match
 * FamilyCancelSecondaryLabel exactly.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppColors

@Composable
internal fun RowScope.CancelTextButtonLabel() {
    Text("\u53d6\u6d88", color = AppColors.textSecondary)
}

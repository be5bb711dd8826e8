/*
 * Draws a fixed label tinted AppColors.textSecondary, and its RowScope receiver means only
 * Row-scoped content, like a Button's, can call it.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppColors

@Composable
internal fun RowScope.FamilyCancelSecondaryLabel() {
    Text("\u53d6\u6d88", color = AppColors.textSecondary)
}

/*
 * Draws a fixed label tinted AppColors.textSecondary, callable only from RowScope content, and the
 * receiver is otherwise unused in the body.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppColors

@Composable
internal fun RowScope.CloseTextButtonLabel() {
    Text("\u5173\u95ed", color = AppColors.textSecondary)
}

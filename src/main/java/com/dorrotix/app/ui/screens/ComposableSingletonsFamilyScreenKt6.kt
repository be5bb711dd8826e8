/*
 * Supplies RowScope content that draws one fixed string coloured with AppColors.textSecondary,
 * leaving every other style setting at the Text defaults.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppColors

internal val ComposableSingletonsFamilyScreenKt6: @Composable RowScope.() -> Unit = {
  Text("\u53d6\u6d88", color = AppColors.textSecondary)
}

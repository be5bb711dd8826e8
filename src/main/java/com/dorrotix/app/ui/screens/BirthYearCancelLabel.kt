/*
 * Row content with the label "取消" (cancel) in the secondary text colour, leaving size and weight
 * at their defaults.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppColors

internal object BirthYearCancelLabel {
  @Composable
  public operator fun RowScope.invoke() {
    Text("取消", color = AppColors.textSecondary)
  }
}

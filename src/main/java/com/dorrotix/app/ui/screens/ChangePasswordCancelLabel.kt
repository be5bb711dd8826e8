/*
 * Row content with the cancel label "取消" in the secondary text colour; its body is the same as
 * BirthYearCancelLabel.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppColors

internal object ChangePasswordCancelLabel {
  @Composable
  public operator fun RowScope.invoke() {
    Text("取消", color = AppColors.textSecondary)
  }
}

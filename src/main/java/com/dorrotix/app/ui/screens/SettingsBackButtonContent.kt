/*
 * Draws back-button content inside a RowScope: a small back icon tinted with the secondary text
 * colour, a narrow gap, then the label "返回" (back) at body size.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

internal object SettingsBackButtonContent {
  @Composable
  public operator fun RowScope.invoke() {
    // contentDescription is null, so accessibility services skip the icon and the text label that
    // follows names the action.
    Icon(
      imageVector = XsIcons.back,
      contentDescription = null,
      modifier = Modifier.size(AppSpacing.xl),
      tint = AppColors.textSecondary,
    )
    Spacer(Modifier.width(AppSpacing.xs))
    Text("返回", color = AppColors.textSecondary, fontSize = AppType.body)
  }
}

/*
 * Shows the bold heading "修改密码" (change password) at weight W700, as plain composable content
 * without a RowScope receiver.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ChangePasswordDialogTitle {
  @Composable
  public operator fun invoke() {
    Text("修改密码", fontWeight = FontWeight.W700)
  }
}

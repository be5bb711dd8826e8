/*
 * Shows the label "新密码（6-20 位）" (new password, 6 to 20 characters) at sub text size; the length
 * range appears here only as text.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

internal object ChangePasswordNewPasswordLabel {
  @Composable
  public operator fun invoke() {
    Text("新密码（6-20 位）", fontSize = AppType.sub)
  }
}

/*
 * Emits the fixed Chinese text "confirm password" at the sub font size, matching the new-password
 * text.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal val ConfirmPasswordLabel: @Composable () -> Unit = {
    Text("确认密码", fontSize = AppType.sub)
}

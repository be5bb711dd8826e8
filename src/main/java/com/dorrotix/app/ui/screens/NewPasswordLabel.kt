/*
 * Emits "new password (6-20 characters)" at the smaller sub font size, not the body size.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal val NewPasswordLabel: @Composable () -> Unit = {
    Text("新密码（6-20 位）", fontSize = AppType.sub)
}

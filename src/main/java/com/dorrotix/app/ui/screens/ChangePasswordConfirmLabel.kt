package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

// === Settings ===
internal val changePasswordConfirmLabel: @Composable () -> Unit = {
    Text("确认新密码", fontSize = AppType.sub)
}

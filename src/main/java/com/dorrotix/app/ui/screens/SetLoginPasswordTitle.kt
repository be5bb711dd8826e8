/*
 * Emits "set login password (optional)" at weight W700, keeping the default font size.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val SetLoginPasswordTitle: @Composable () -> Unit = {
    Text("设置登录密码（可选）", fontWeight = FontWeight.W700)
}

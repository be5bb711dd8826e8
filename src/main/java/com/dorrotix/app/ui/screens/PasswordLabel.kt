/*
 * Emits the fixed Chinese text "password" at body font size as reusable composable content.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal val PasswordLabel: @Composable () -> Unit = {
    Text("密码", fontSize = AppType.body)
}

/*
 * Emits the fixed Chinese text "verification code" at body font size as composable content.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal val VerificationCodeLabel: @Composable () -> Unit = {
    Text("验证码", fontSize = AppType.body)
}

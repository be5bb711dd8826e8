/*
 * Emits body-sized text naming a 6-digit verification code, for use as composable content.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal val VerificationCodePlaceholder: @Composable () -> Unit = {
    Text("6 位验证码", fontSize = AppType.body)
}

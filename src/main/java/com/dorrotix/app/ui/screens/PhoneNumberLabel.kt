/*
 * Emits the fixed Chinese text "phone number" at body font size, as reusable composable slot
 * content.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal val PhoneNumberLabel: @Composable () -> Unit = {
    Text("手机号", fontSize = AppType.body)
}

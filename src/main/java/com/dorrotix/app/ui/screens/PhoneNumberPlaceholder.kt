/*
 * Emits body-sized text asking the user to enter an 11-digit phone number.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal val PhoneNumberPlaceholder: @Composable () -> Unit = {
    Text("请输入 11 位手机号", fontSize = AppType.body)
}

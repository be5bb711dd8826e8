/*
 * Emits body-sized text asking the user to enter the login password, as composable content.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal val LoginPasswordPlaceholder: @Composable () -> Unit = {
    Text("请输入登录密码", fontSize = AppType.body)
}

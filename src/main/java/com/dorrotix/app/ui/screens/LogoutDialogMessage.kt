/*
 * Renders, at body size, a notice that local records are not uploaded with the account by default
 * and asks the user to choose how to log out.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppType

internal object LogoutDialogMessage {
    @Composable
    fun invoke() {
        Text(
            text = "本机数据（生活记录、打卡、大事记、相册）默认不随账号上传。请选择退出方式：",
            fontSize = AppType.body
        )
    }
}

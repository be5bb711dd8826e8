package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

/**
 * Holds the deletion warning text, drawn at AppType.body size. It says the server account and all
 * local data will be permanently removed.
 */
object DeleteAccountMessage {
    val deleteAccountMessage: @Composable (() -> Unit) = {
        Text("注销后将删除服务端账号及本机全部数据，且不可恢复。确定继续吗？", fontSize = AppType.body)
    }
}

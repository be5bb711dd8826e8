/*
 * Renders the log-out label (退出登录) at weight 700, bolder than the row version.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object LogoutDialogTitle {
    @Composable
    fun invoke() {
        // It takes no receiver, so it fits a plain composable slot.
        Text(
            text = "退出登录",
            fontWeight = FontWeight.W700
        )
    }
}

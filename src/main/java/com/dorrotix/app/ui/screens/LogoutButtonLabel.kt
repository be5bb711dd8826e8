/*
 * Renders the log-out label (退出登录) at body size with weight 600.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppType

internal object LogoutButtonLabel {
    @Composable
    fun RowScope.invoke() {
        // No colour is passed, so the text takes the content colour of whatever encloses it.
        Text(
            text = "退出登录",
            fontSize = AppType.body,
            fontWeight = FontWeight.W600
        )
    }
}

/*
 * Renders the option to log out and delete local data (退出并删除本机数据) in the danger colour at weight
 * 600.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppColors

internal object LogoutAndClearLabel {
    @Composable
    fun RowScope.invoke() {
        // No font size is set, so it uses the default text style size, not AppType.body.
        Text(
            text = "退出并删除本机数据",
            color = AppColors.dangerAction,
            fontWeight = FontWeight.W600
        )
    }
}

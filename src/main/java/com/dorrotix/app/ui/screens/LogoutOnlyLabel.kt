/*
 * Renders the log-out-only option (仅退出) at weight 600.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object LogoutOnlyLabel {
    @Composable
    fun RowScope.invoke() {
        // With neither colour nor size set, both come from the enclosing text style and content
        // colour.
        Text(
            text = "仅退出",
            fontWeight = FontWeight.W600
        )
    }
}

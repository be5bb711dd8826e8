package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.dorrotix.app.ui.theme.AppColors

/**
 * Holds the label for confirming account deletion. It uses the danger action color and weight 600
 * so the destructive choice stands out.
 */
object ConfirmDeleteAccountLabel {
    /**
     * The RowScope receiver lets it fill a Row-based content slot such as Material3 button
     * content.
     */
    val confirmDeleteAccountLabel: @Composable RowScope.() -> Unit = {
        Text("确定注销", color = AppColors.dangerAction, fontWeight = FontWeight.W600)
    }
}

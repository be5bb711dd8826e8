package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Holds the cancel label for the account-deletion prompt. It matches the confirm label's weight
 * 600 but keeps the default text color.
 */
object CancelDeleteAccountLabel {
    val cancelDeleteAccountLabel: @Composable RowScope.() -> Unit = {
        Text("取消", fontWeight = FontWeight.W600)
    }
}

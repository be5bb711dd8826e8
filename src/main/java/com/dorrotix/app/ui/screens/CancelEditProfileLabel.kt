package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppColors

/**
 * Holds the cancel label for profile editing, drawn in the secondary text color. It sets no font
 * weight, which keeps it visually weaker than the semibold save label.
 */
object CancelEditProfileLabel {
    val cancelEditLabel: @Composable RowScope.() -> Unit = {
        Text("取消", color = AppColors.textSecondary)
    }
}

/*
 * Emits "set later" in the secondary text color, and takes a RowScope receiver so it fits
 * row-scoped slots.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppColors

internal val SetLaterButtonLabel: @Composable RowScope.() -> Unit = {
    Text("稍后设置", color = AppColors.textSecondary)
}

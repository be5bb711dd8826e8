/*
 * Draws a fixed label tinted AppColors.dangerAction, callable only within RowScope content, and it
 * performs no action itself.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppColors

@Composable
internal fun RowScope.DeleteTextButtonLabel() {
    Text("\u5220\u9664", color = AppColors.dangerAction)
}

/*
 * Draws a back icon tinted with the secondary text colour and gives it a content description for
 * screen readers.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors

internal val taskCenterBackIcon: @Composable () -> Unit = {
    Icon(XsIcons.back, "返回", tint = AppColors.textSecondary)
}

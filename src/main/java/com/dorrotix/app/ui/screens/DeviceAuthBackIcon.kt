/*
 * Supplies the back-arrow icon for a screen's navigation slot.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors

/**
 * Its "返回" description is read aloud by accessibility services.
 */
internal val DeviceAuthBackIcon: @Composable () -> Unit = {
    Icon(XsIcons.back, "返回", tint = AppColors.textSecondary)
}

/*
 * Draws a back icon sized by the page horizontal spacing value and tinted with the secondary text
 * colour, with a content description for screen readers.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing

internal val treeHoleBackIcon: @Composable () -> Unit = {
    Icon(XsIcons.back, "返回", modifier = Modifier.size(AppSpacing.pageH), tint = AppColors.textSecondary)
}

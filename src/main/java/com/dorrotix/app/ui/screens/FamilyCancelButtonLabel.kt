/*
 * Label content for a RowScope slot reading "cancel", drawn in the secondary text color at the
 * default size and weight.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppColors

internal val FamilyCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            color = AppColors.textSecondary,
        )
    }

/*
 * Draws the back-arrow icon, tinted in the secondary text colour, as a reusable composable.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing

internal object ProfileBackIcon {
    @Composable
    fun invoke() {
        // Its size comes from the spacing token AppSpacing.pageH, so changing that token also
        // resizes the icon, and screen readers announce the description.
        Icon(
            imageVector = XsIcons.back,
            contentDescription = "返回",
            modifier = Modifier.size(AppSpacing.pageH),
            tint = AppColors.textSecondary
        )
    }
}

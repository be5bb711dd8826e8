/*
 * Renders one brand-coloured, semi-bold label at the sub size as row content.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType

/**
 * Takes a RowScope receiver although it uses no row modifiers, so it can fill slots that expect
 * row content.
 */
internal val openFamilyTimelineLabel: @Composable RowScope.() -> Unit = {
    Text("去家族时间轴看看", color = AppColors.brand, fontSize = AppType.sub, fontWeight = FontWeight.W600)
}

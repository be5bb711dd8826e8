/*
 * Holds fixed card corner radii, border width, gaps and padding, all read once from AppSpacing
 * except pill, which is a fixed 999.dp.
 */
package com.dorrotix.app.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppSpacing

/**
 * 卡片形状与间距基准（取自 [AppSpacing]）。
 */
object CardSpec {
    val radius: Dp = AppSpacing.xl
    val buttonRadius: Dp = AppSpacing.lg
    val pill: Dp = 999.dp
    val borderWidth: Dp = AppSpacing.hairline
    val gap: Dp = AppSpacing.xxl
    val sectionGap: Dp = AppSpacing.xxxl
    val pad: Dp = AppSpacing.cardPad
}

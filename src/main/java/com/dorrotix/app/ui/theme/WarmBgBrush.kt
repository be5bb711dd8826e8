/*
 * The warm page background: a vertical gradient from AppColors.bgGradTop to bgGradBottom.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.graphics.Brush

val warmBgBrush: Brush = Brush.verticalGradient(listOf(AppColors.bgGradTop, AppColors.bgGradBottom))

/*
 * Xiaoshun's small glass orb: a round, lit-from-the-top-left ball in the accent colours with a
 * thin light rim. The modifier comes first, so a shared-element modifier from the caller wraps it.
 */
package com.dorrotix.app.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing

@Composable
fun GlassOrb(size: Dp, modifier: Modifier = Modifier) {
    Box(
        modifier
            .size(size)
            .clip(CircleShape)
            .drawBehind {
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(Color.White, AppColors.gradientSunriseStart, AppColors.accent),
                        center = Offset(this.size.width * 0.35f, this.size.height * 0.30f),
                        radius = this.size.minDimension * 0.80f,
                    ),
                )
            }
            .border(AppSpacing.hairline, Color.White.copy(alpha = 0.7f), CircleShape),
    )
}

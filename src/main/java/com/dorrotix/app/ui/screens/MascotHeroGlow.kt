package com.dorrotix.app.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Mascot 光晕：#E0AE7B·18% 径向渐变至透明 */
private val MascotHeroGlow: DrawScope.() -> Unit = {
    val cx = size.width / 2f
    val cy = size.height / 2f
    val r = size.width / 2f
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(Color(0xFFE0AE7B).copy(alpha = 0.18f), Color.Transparent),
            center = Offset(cx, cy),
            radius = r,
        ),
        radius = r,
        center = Offset(cx, cy),
    )
}

/*
 * Paints two translucent radial gradients whose centres and radii are fractions of the canvas
 * size, so the glow scales with any layout.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// Two faint warm radial glows: one low, one near the top.
private object SylaVoCabinGlow : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val warm = Color(0xFFFFF6EA)
        val w = canvas.size.width
        val h = canvas.size.height
        // Brush and circle share a centre and radius, so the colour fades fully to transparent at
        // the circle's rim.
        canvas.drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(warm.copy(alpha = 0.07f), Color.Transparent),
                center = Offset(w * 0.50f, h * 0.78f),
                radius = w * 1.05f
            ),
            center = Offset(w * 0.50f, h * 0.78f),
            radius = w * 1.05f
        )
        // At w=1000 and h=2000, this glow centres at (500, 280) with radius 850.
        canvas.drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(warm.copy(alpha = 0.05f), Color.Transparent),
                center = Offset(w * 0.50f, h * 0.14f),
                radius = w * 0.85f
            ),
            center = Offset(w * 0.50f, h * 0.14f),
            radius = w * 0.85f
        )
    }
}

/*
 * Paints a faint gold radial glow that fades to transparent, centred across the width and three
 * quarters of the way down the canvas.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object P01HubCanvasGlow : (DrawScope) -> Unit {
    override fun invoke(it: DrawScope) = it.run {
        // The circle and gradient radii both equal the canvas width, so on a 400-wide canvas the
        // glow reaches 400 pixels from (200, 0.75·height), past the edges.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(Paper.goldLight.copy(alpha = 0.09f), Color.Transparent),
                center = Offset(size.width * 0.5f, size.height * 0.75f),
                radius = size.width,
            ),
            radius = size.width,
            center = Offset(size.width * 0.5f, size.height * 0.75f),
        )
    }
}
